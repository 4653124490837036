package sync

// A lock that one holder at a time owns.
interface Mutex
