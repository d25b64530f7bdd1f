/*
 * Shows the Google Pay payment option and carries a payment from the device check to the charge
 * request. A Wallet PaymentsClient asks whether the device can pay, unless Google Pay is forced.
 * That answer, the validity of the customer fields and an in-flight flag together decide whether
 * the Google Pay button is enabled. A press opens the payment sheet through an activity-result
 * contract. The result either shows an error or sends the token to payGoogle. The customer fields
 * choose one of three layouts, and hidden field values are merged into method.customerFieldValues
 * before the sheet opens.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.renbero.msdk.core.base.ErrorCode
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType
import com.renbero.msdk.core.domain.interactors.pay.googlePay.GooglePayEnvironment
import com.renbero.msdk.core.googlePay.GooglePayHelper
import com.renbero.msdk.ui.PaymentActivity
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.googlePay.GooglePayActivityContract
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.payGoogle
import com.renbero.msdk.ui.presentation.main.showError
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method.expandable.ExpandablePaymentMethodItem
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.hasVisibleCustomerFields
import com.renbero.msdk.ui.utils.extensions.core.isAllCustomerFieldsHidden
import com.renbero.msdk.ui.utils.extensions.core.mergeHiddenFieldsToList
import com.renbero.msdk.ui.views.button.GooglePayButton
import com.renbero.msdk.ui.views.customerFields.CustomerFields
import com.renbero.msdk.ui.views.recurring.RecurringAgreements

/**
 * Must be hosted in PaymentActivity, because LocalContext is cast to it and any other host context
 * throws ClassCastException.
 */
@Composable
internal fun GooglePayItem(
    method: UIPaymentMethod.UIGooglePayPaymentMethod,
    isOnlyOneMethodOnScreen: Boolean = false,
) {
    val mainViewModel = localMainViewModel.current
    val state = mainViewModel.lastState
    val options = localPaymentOptions.current
    val paymentMethodsViewModel = localPaymentMethodsViewModel.current

    // remember has no key, so the field list from the first composition is kept even if a
    // different method is passed in later.
    val customerFields = remember { method.paymentMethod.customerFields }
    val additionalFields = options.additionalFields
    // Starts from the method's stored validity and is then updated only by the customer-fields
    // listener in the expandable layout.
    val isCustomerFieldsValid = remember { mutableStateOf(method.isCustomerFieldsValid) }
    // When true, the button starts out available and the isReadyToPay check below is skipped
    // entirely.
    val isGooglePayForced = options.paymentInfo.forcePaymentMethod == PaymentMethodType.GOOGLE_PAY.value
    // A null isTryAgain counts as false.
    val isTryAgain = state.isTryAgain ?: false
    val merchantId = options.merchantId
    val merchantName = options.merchantName

    val isGooglePayAvailable = remember { mutableStateOf(isGooglePayForced) }
    // Stays true from launch until the result callback, which keeps the button disabled so a
    // second tap cannot open another sheet.
    val isGooglePayOpened = remember { mutableStateOf(false) }
    
    // Not remembered, so the helper is rebuilt on every recomposition; it is used here only to
    // build the readiness JSON.
    val googlePayHelper = GooglePayHelper(
        merchantId = merchantId,
        merchantName = merchantName,
        allowedCardNetworks = ArrayList(method.paymentMethod.availableCardTypes)
    )

    val context = LocalContext.current
    val paymentActivity = context as PaymentActivity

    // Built once per composition; the test or production environment is fixed by
    // merchantEnvironment as read on first composition.
    val paymentsClient: PaymentsClient = remember {
        Wallet.getPaymentsClient(
            paymentActivity,
            Wallet.WalletOptions.Builder()
                .setEnvironment(
                    if (options.merchantEnvironment == GooglePayEnvironment.TEST) {
                        WalletConstants.ENVIRONMENT_TEST
                    } else {
                        WalletConstants.ENVIRONMENT_PRODUCTION
                    }
                )
                .build()
        )
    }

    // The allowedPaymentMethods array from this request is reused as the button's configuration
    // string in every layout.
    val isReadyToPayRequest = googlePayHelper.createReadyToPayRequest()
    val allowedMethods = isReadyToPayRequest.getJSONArray("allowedPaymentMethods")

    // A non-empty errorMessage takes precedence even if a token is present. If there is no error
    // and the token is null, nothing happens. On success the method is made current before
    // payGoogle is called.
    val onGooglePayResult: (GooglePayActivityContract.Result) -> Unit = { result ->
        when {
            result.errorMessage.isNullOrEmpty().not() -> {
                mainViewModel.showError(ErrorResult(ErrorCode.UNKNOWN, result.errorMessage))
            }
            else -> result.token?.let { token ->
                paymentMethodsViewModel.setCurrentMethod(method)
                mainViewModel.payGoogle(
                    options.actionType,
                    method,
                    merchantId,
                    token,
                    options.merchantEnvironment,
                    options.recipientInfo
                )
            }
        }
    }

    val googlePaymentLauncher = rememberLauncherForActivityResult(
        contract = GooglePayActivityContract(),
        onResult = remember(onGooglePayResult) {
            { result: GooglePayActivityContract.Result ->
                isGooglePayOpened.value = false // Reset dialog state
                // The flag is reset before handling, so the button is enabled again even if the
                // result is an error.
                onGooglePayResult(result)
            }
        }
    )

    // The Config is built at click time, so it carries the amount and currency current at that
    // moment.
    val launchGooglePaySheet = {
        isGooglePayOpened.value = true // Set dialog state before launching
        googlePaymentLauncher.launch(
            GooglePayActivityContract.Config(
                merchantId,
                merchantName,
                options.merchantEnvironment,
                options.paymentInfo.paymentAmount,
                options.paymentInfo.paymentCurrency,
                ArrayList(method.paymentMethod.availableCardTypes)
            )
        )
    }

    if (!isGooglePayForced) {
        // The Unit key runs the check once while this item stays in composition. Available only
        // when the isReadyToPay task completed successfully with true.
        LaunchedEffect(Unit) {
            // Converts the org.json request to the Wallet type by round-tripping it through its
            // JSON string.
            val isReadyRequest = IsReadyToPayRequest.fromJson(isReadyToPayRequest.toString())
            paymentsClient.isReadyToPay(isReadyRequest).addOnCompleteListener { task ->
                isGooglePayAvailable.value = task.isSuccessful && task.result == true
            }
        }
    }

    // If no condition matches, the item renders nothing.
    if (customerFields.hasVisibleCustomerFields()) {
        ExpandablePaymentMethodItem(
            method = method,
            isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen,
            fallbackIcon = painterResource(id = SDKTheme.images.googlePayMethodResId)
        ) {
            Spacer(modifier = Modifier.size(10.dp))
            val customerFieldValues = method.customerFieldValues
            // Keyed on method, so the listener is stable for one method. It writes values back to
            // the method so they persist outside this composable.
            val onCustomerFieldsChangedListener = remember(method) {
                { fields: List<CustomerFieldValue>, isValid: Boolean ->
                    method.customerFieldValues = fields
                    isCustomerFieldsValid.value = isValid
                }
            }
            CustomerFields(
                customerFields = customerFields,
                additionalFields = additionalFields,
                customerFieldValues = customerFieldValues,
                onCustomerFieldsChanged = onCustomerFieldsChangedListener
            )
            Spacer(modifier = Modifier.height(22.dp))
            // The button is enabled only when the fields are valid, the device can pay, and no
            // sheet is open.
            GooglePayButton(
                allowedPaymentMethods = allowedMethods.toString(),
                onClick = launchGooglePaySheet,
                enabled = isCustomerFieldsValid.value && isGooglePayAvailable.value && !isGooglePayOpened.value
            )
            RecurringAgreements()
        }
    } else if (customerFields.isAllCustomerFieldsHidden() && (isGooglePayForced || isTryAgain)) {
        // Runs on every recomposition of this branch and replaces customerFieldValues with the
        // merged hidden values as name/value pairs, so they are ready before any tap.
        method.customerFieldValues = customerFields.mergeHiddenFieldsToList(
            additionalFields = additionalFields,
            customerFieldValues = method.customerFieldValues,
        ).map { CustomerFieldValue(it.name, it.value) }
        GooglePayButton(
            allowedPaymentMethods = allowedMethods.toString(),
            onClick = launchGooglePaySheet,
            enabled = isGooglePayAvailable.value && !isGooglePayOpened.value
        )
    } else if (customerFields.isAllCustomerFieldsHidden()) {
        // Here the merge is deferred to the click, so the values are taken just before the sheet
        // is launched.
        GooglePayButton(
            allowedPaymentMethods = allowedMethods.toString(),
            onClick = {
                method.customerFieldValues = customerFields.mergeHiddenFieldsToList(
                    additionalFields = additionalFields,
                    customerFieldValues = method.customerFieldValues,
                ).map { CustomerFieldValue(it.name, it.value) }
                launchGooglePaySheet()
            },
            enabled = isGooglePayAvailable.value && !isGooglePayOpened.value
        )
    }
}
