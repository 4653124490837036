package engine

import io.flutter.plugin.common.BinaryMessenger

// The engine-side messenger that platform channels are opened on.
class MessageDispatcher : BinaryMessenger()
