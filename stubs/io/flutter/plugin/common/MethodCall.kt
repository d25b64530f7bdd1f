// Stands in for the Flutter engine (not served here): a method call as the Dart side sent it.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?)
