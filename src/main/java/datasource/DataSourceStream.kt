package datasource

/** Stream of the data loaded from a data source. */
class DataSourceStream
