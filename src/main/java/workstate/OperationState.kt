package workstate

/** State of a background operation. */
abstract class OperationState
