// Stand-in for media3's MIDI decoder module extractor.
package androidx.media3.decoder.midi

class MidiExtractor : extractor.MediaExtractor
