/*
 * Connects the Flutter method channel "ecommpay_plugin" to the Ecommpay payment SDK. An "open"
 * call reads the payment and recurring fields from the argument map and builds EcmpPaymentOptions.
 * It then starts the SDK's intent from the attached activity with request code 777. The channel
 * Result is kept in a field and answered later from onActivityResult. The activity callbacks keep
 * activity and binding current and add or remove the result listener, so a reply is only delivered
 * while an activity is attached.
 */
package com.nortador.ecommpay_plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.ecommpay.msdk.ui.EcmpAdditionalField
import com.ecommpay.msdk.ui.EcmpAdditionalFieldType
import com.ecommpay.msdk.ui.EcmpPaymentInfo
import com.ecommpay.msdk.ui.EcmpPaymentOptions
import com.ecommpay.msdk.ui.EcmpRecurrentData
import com.ecommpay.msdk.ui.EcmpScreenDisplayMode
import com.ecommpay.msdk.ui.Ecommpay
import com.ecommpay.msdk.ui.paymentOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class EcommpayPlugin: FlutterPlugin, MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
  private lateinit var channel : MethodChannel
  private var context: Context? = null
  /**
   * Pending reply for the last method call; a new call overwrites it, so only the latest caller
   * gets the payment outcome.
   */
  private var result: Result? = null
  private var activity: Activity? = null
  private var binding: ActivityPluginBinding? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ecommpay_plugin")
    // Application context, needed in startPaymentPage to build the Ecommpay instance.
    context = flutterPluginBinding.applicationContext
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    this.result = result
    if (call.method == "open") {
      startPaymentPage(call, result)
    } else {
      result.notImplemented()
    }
  }

  private fun startPaymentPage(call: MethodCall, result: Result) {
    // Required keys, including the nested recurring map, use a hard cast, so a missing key or a
    // value of another type throws before the SDK is reached.
    val args = call.arguments as HashMap<*, *>

    // Getting payment fields
    val signature = args["signature"] as String
    val paymentDescription = args["paymentDescription"] as String
    val customerId = args["customerId"] as String
    val paymentId = args["paymentId"] as String
    // These must arrive as Int; the standard Flutter codec sends a Dart int that does not fit in
    // 32 bits as Long, which would fail this cast.
    val projectId = args["projectId"] as Int
    val paymentAmount = args["paymentAmount"] as Int
    val paymentCurrency = args["paymentCurrency"] as String
    val languageCode = args["languageCode"] as String
    val hideSavedWallets = args["hideSavedWallets"] as Boolean
    // Safe casts: a missing or mistyped value becomes null and is passed on as null.
    val forcePaymentMethod = args["forcePaymentMethod"] as? String
    val regionCode = args["regionCode"] as? String
    val email = args["email"] as? String

    // Getting recurrent fields
    val recurring = args["recurring"] as HashMap<*, *>
    val register = recurring["register"] as? Boolean
    val type = recurring["type"] as? String
    val expiryDay = recurring["expiry_day"] as? String
    val expiryMonth = recurring["expiry_month"] as? String
    val expiryYear = recurring["expiry_year"] as? String
    val period = recurring["period"] as? String
    val interval = recurring["interval"] as? Int
    val amount = recurring["amount"] as? Int
    val time = recurring["time"] as? String
    val startDate = recurring["start_date"] as? String
    val scheduledPaymentId = recurring["scheduled_payment_id"] as? String

    // Constructing payment options
    val paymentInfo = EcmpPaymentInfo(projectId = projectId, paymentId = paymentId, paymentAmount = paymentAmount, paymentCurrency = paymentCurrency, paymentDescription = paymentDescription, customerId = customerId, regionId = regionCode, languageCode = languageCode, hideSavedWallets = hideSavedWallets, forcePaymentMethod = forcePaymentMethod, sign = signature)
    val paymentOptions: EcmpPaymentOptions = paymentOptions {
      this.paymentInfo = paymentInfo
      this.merchantId = "YOUR_MERCHANT_ID"
      this.merchantName = "Example Shop"
      // Both of the SDK's final result screens, for success and decline, are hidden.
      this.screenDisplayModes {
        mode( EcmpScreenDisplayMode.HIDE_SUCCESS_FINAL_SCREEN)
        mode( EcmpScreenDisplayMode.HIDE_DECLINE_FINAL_SCREEN)
      }
      this.primaryBrandColor = "#FF7A00"
      this.testEnvironment = false
      this.additionalFields {
        field {
          // The email is passed as the customer email field even when it is null.
          EcmpAdditionalField(EcmpAdditionalFieldType.CUSTOMER_EMAIL, email)
        }
      }
    }

    // If data for recurring is filled, set it
    if (register != null && type != null) {
      // Recurrent data is attached only when both register and type are present, and the other
      // fields may stay null. The amount is widened to Long, so 1500 becomes 1500L.
      val recurrentData = EcmpRecurrentData(register, type, expiryDay, expiryMonth, expiryYear, period, interval, time, startDate, scheduledPaymentId, amount?.toLong())
      paymentOptions.recurrentData = recurrentData
    }

    // Null until onAttachedToEngine has set the context.
    val ecmpPayment = context?.let { Ecommpay(it, paymentOptions) }

    val currentActivity = activity
    if (ecmpPayment != null && currentActivity != null) {
      // The request code lets onActivityResult recognise the reply to this launch.
      currentActivity.startActivityForResult(ecmpPayment.intent, 777)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // Returning true consumes results for this request; other codes return false so other
    // listeners can handle them.
    if (requestCode == 777) {
      // Codes 1, 100 and 200 reply "success", "decline" and "cancel"; 500 replies with an error
      // that includes the SDK's message. Any other code, such as 0 when the screen closes without
      // a result, replies "cancel".
      when (resultCode) {
        1 -> {
          Log.d("PaymentSDK", "Payment was finished successfully")
          result?.success("success")
        }
        100 -> {
          Log.d("PaymentSDK", "Payment was declined")
          result?.success("decline")
        }
        200 -> {
          Log.d("PaymentSDK", "Payment was cancelled")
          result?.success("cancel")
        }
        500 -> {
          val errorCode = data?.getStringExtra("error_code")
          val errorMessage = data?.getStringExtra("error_message")
          // Flutter receives error code RESULT_ERROR with the SDK message appended; the SDK's
          // error code is only logged.
          result?.error("RESULT_ERROR", "Payment was interrupted. $errorMessage", null)
          Log.d("PaymentSDK", "Payment was interrupted. Error code: $errorCode. Message: $errorMessage")
        }
        else -> result?.success("cancel")
      }
      return true
    }
    return false
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  // Activity
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // Stored so startPaymentPage can launch from it, and the binding is kept so the listener can
    // be removed later.
    activity = binding.activity;
    this.binding = binding;
    binding.addActivityResultListener(this)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // With the listener removed and activity cleared, later results are not delivered and no
    // payment page can start until reattachment.
    binding?.removeActivityResultListener(this);
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity;
    this.binding = binding;
    // Re-adds the listener on the new binding after a configuration change.
    binding.addActivityResultListener(this)
  }

  override fun onDetachedFromActivity() {
    binding?.removeActivityResultListener(this);
    activity = null
  }
}
