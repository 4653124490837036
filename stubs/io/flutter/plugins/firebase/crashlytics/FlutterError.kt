// Stand-in for the FlutterFire Crashlytics plugin's FlutterError: an error thrown on the Dart side.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String) : Exception(message)
