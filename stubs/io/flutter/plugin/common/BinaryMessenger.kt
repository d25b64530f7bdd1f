// Stands in for the Flutter engine (not served here): no Dart and no bytes; it keeps each channel's
// handler, and the Dart side (a test, the app's start run) calls a method through it and reads the reply.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** Calls [method] on [channel] as the Dart side would. The reply may come later (a broadcast). */
    fun invokeMethod(channel: String, method: String, arguments: Any? = null): Reply =
        Reply().also { handlers.getValue(channel).onMethodCall(MethodCall(method, arguments), it) }

    /** What the Dart side receives: [kind] "success", "error" or "notImplemented" (null until answered). */
    class Reply : MethodChannel.Result {
        var kind: String? = null
        /** The success value, or the error's code, message and details. */
        var value: Any? = null

        override fun success(result: Any?) { kind = "success"; value = result }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            kind = "error"; value = listOf(errorCode, errorMessage, errorDetails)
        }

        override fun notImplemented() { kind = "notImplemented" }

        override fun toString() = if (kind == null || kind == "notImplemented") "${kind ?: "no reply"}" else "$kind $value"
    }
}
