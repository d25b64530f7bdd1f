package com.renbero.msdk.ui.presentation.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renbero.msdk.core.MSDKCoreSession
import com.renbero.msdk.core.base.ErrorCode
import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecurePage
import com.renbero.msdk.core.domain.interactors.pay.card.CardPayRequest
import com.renbero.msdk.ui.PaymentActivity
import com.renbero.msdk.ui.SDKPaymentOptions
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.navigation.Navigator
import com.renbero.msdk.ui.navigation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThreeDSecurePageState(val threeDSecurePage: ThreeDSecurePage?)

/**
 * Where a payment stands; MainScreen shows the screen that fits it (see handleState).
 *
 * @property isCustomerFieldsNeeded [customerFields] must be filled in before the payment goes on:
 * for [request] when it is set, else because the server asked for them.
 * @property clarificationFields the fields the server asked to clarify, when it did.
 * @property paymentUrl the payment page of an APS payment under way.
 */
data class MainViewState(
    val isLoading: Boolean? = null,
    val isDeleteCardLoading: Boolean? = null,
    val isTryAgain: Boolean? = null,
    val payment: Payment? = null,
    val threeDSecurePageState: ThreeDSecurePageState? = null,
    val customerFields: List<CustomerField> = listOf(),
    val isCustomerFieldsNeeded: Boolean = false,
    val clarificationFields: List<CustomerField>? = null,
    val paymentUrl: String? = null,
    val request: CardPayRequest? = null,
    val error: ErrorResult? = null,
)

class MainViewModel internal constructor(
    internal val session: MSDKCoreSession,
    internal val options: SDKPaymentOptions,
) : ViewModel() {
    private val _state = MutableStateFlow(MainViewState())
    val state: StateFlow<MainViewState> = _state.asStateFlow()
    val lastState: MainViewState get() = _state.value

    /** The payment that reached a final status, shown by the result screens */
    val payment: Payment? get() = lastState.payment

    internal fun update(change: (MainViewState) -> MainViewState) = _state.update(change)

    /**
     * Runs [block] in this view model's scope; a failure ends the session with its message.
     */
    internal fun request(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                update { it.copy(isLoading = false, error = ErrorResult(ErrorCode.SERVER_ERROR, e.message)) }
            }
        }
    }

    /**
     * Runs a blocking [call] to the server off the main thread; the state stays on the main thread.
     */
    internal suspend fun <T> io(call: () -> T): T = withContext(Dispatchers.IO) { call() }

    /**
     * Opens the session, then shows the payment methods, or follows the payment already in
     * progress (an APS one on its payment page).
     */
    internal fun init(navigator: Navigator, onError: (ErrorResult, Boolean) -> Unit) = viewModelScope.launch {
        val payment = try {
            io { session.init(options.paymentInfo, options.actionType.value, options.recurrentInfo) }
        } catch (e: Exception) {
            onError(ErrorResult(ErrorCode.SERVER_ERROR, e.message), false)
            return@launch
        }
        PaymentActivity.stringResourceManager.translations = session.translations
        if (payment == null) {
            navigator.navigateTo(Route.Main)
        } else {
            update { it.copy(isLoading = true) }
            navigator.navigateTo(if (payment.paymentMethodType == PaymentMethodType.APS) Route.RestoreAps else Route.Restore)
            request { followPayment() }
        }
    }

    /**
     * Asks for the status of the payment under way until it is final or needs the customer.
     */
    internal suspend fun followPayment() {
        update { it.copy(isLoading = true, isCustomerFieldsNeeded = false, clarificationFields = null, request = null) }
        while (true) {
            val status = io { session.status() }
            when (status.status) {
                SUCCESS, DECLINE -> {
                    update {
                        it.copy(isLoading = false, payment = status.payment, threeDSecurePageState = null, paymentUrl = null)
                    }
                    return
                }
                "3ds" -> update { it.copy(isLoading = false, threeDSecurePageState = ThreeDSecurePageState(status.threeDSecurePage)) }
                "aps" -> update { it.copy(isLoading = false, paymentUrl = status.paymentUrl) }
                "customer_fields" -> {
                    update { it.copy(isLoading = false, customerFields = status.fields, isCustomerFieldsNeeded = true) }
                    return
                }
                "clarification" -> {
                    update { it.copy(isLoading = false, clarificationFields = status.fields) }
                    return
                }
            }
            withContext(Dispatchers.IO) { delay(session.config.statusPollMillis) }
        }
    }

    companion object {
        const val SUCCESS = "success"
        const val DECLINE = "decline"
    }
}
