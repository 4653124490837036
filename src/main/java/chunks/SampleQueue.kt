package chunks

import tracks.TrackOutput

/** Queues the samples of one track. */
class SampleQueue : TrackOutput
