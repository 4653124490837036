package subscribers

// Something told about session changes.
interface Subscriber
