/*
 * Holds which payment method item is open and builds the list of methods the screen shows, using
 * MainViewModel's session and options. The list is built once, on first read. Opening an item,
 * paying by APS and deleting a saved card all change the open item. Card deletion runs through
 * MainViewModel.request, so a failure becomes MainViewModel's error state.
 */
package com.renbero.msdk.ui.presentation.main

import androidx.lifecycle.ViewModel
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * @property currentMethod the method whose item is open.
 */
class PaymentMethodsViewState(val currentMethod: UIPaymentMethod?)

class PaymentMethodsViewModel internal constructor(private val mainViewModel: MainViewModel) : ViewModel() {
    private val _state = MutableStateFlow(PaymentMethodsViewState(null))
    val state: StateFlow<PaymentMethodsViewState> = _state.asStateFlow()
    val lastState: PaymentMethodsViewState get() = _state.value

    /**
     * The session's saved cards, then its methods, each kept with what the customer typed. A
     * forced method leaves only that one; Tokenize offers the card method alone.
     */
    internal val uiPaymentMethods: List<UIPaymentMethod> by lazy {
        val session = mainViewModel.session
        val options = mainViewModel.options
        // A null or empty forcePaymentMethod keeps every method; otherwise only methods with that
        // code remain.
        val forced = options.paymentInfo.forcePaymentMethod
        val methods = session.paymentMethods.orEmpty()
            .filter { forced.isNullOrEmpty() || it.code == forced }
            .filter { options.actionType != SDKActionType.Tokenize || it.paymentMethodType == PaymentMethodType.CARD }
        // Saved cards need a card method to pay through. Each saved account is paired with the
        // first card method left after filtering, and Tokenize shows no saved cards.
        val card = methods.firstOrNull { it.paymentMethodType == PaymentMethodType.CARD }
        val saved = if (card == null || options.actionType == SDKActionType.Tokenize) listOf() else {
            session.savedAccounts.orEmpty().map { card to it }
        }
        // Each item's index is list.size when it is added, so saved cards come first. Two saved
        // cards followed by card and Google Pay methods get indexes 0, 1, 2 and 3.
        val list = mutableListOf<UIPaymentMethod>()
        saved.forEach { (method, account) ->
            list += UIPaymentMethod.UISavedCardPayPaymentMethod(method, account, list.size, account.number.orEmpty(), null)
        }
        methods.forEach { method ->
            val title = method.translations["title"] ?: method.name.orEmpty()
            when (method.paymentMethodType) {
                PaymentMethodType.CARD ->
                    list += UIPaymentMethod.UICardPayPaymentMethod(method, true, list.size, title, method.iconUrl)
                PaymentMethodType.GOOGLE_PAY ->
                    list += UIPaymentMethod.UIGooglePayPaymentMethod(method, list.size, title, method.iconUrl)
                PaymentMethodType.APS ->
                    list += UIPaymentMethod.UIApsPaymentMethod(method, list.size, title, method.iconUrl)
                // Apple Pay methods get no item.
                PaymentMethodType.APPLE_PAY -> {}
            }
        }
        list
    }

    fun setCurrentMethod(method: UIPaymentMethod?) {
        _state.value = PaymentMethodsViewState(method)
    }

    fun apsPayItemOnClick(method: UIPaymentMethod.UIApsPaymentMethod, vm: MainViewModel) {
        // The APS item becomes the open one before the payment starts.
        setCurrentMethod(method)
        vm.payAps(method)
    }

    /**
     * Deletes the card on the server; once it confirms, the card leaves the list.
     */
    fun deleteSavedCard(method: UIPaymentMethod.UISavedCardPayPaymentMethod) {
        // isDeleteCardLoading is set before the call and reset only after the server call returns.
        // If the call throws, request records the error instead.
        mainViewModel.update { it.copy(isDeleteCardLoading = true) }
        mainViewModel.request {
            // The delete call runs on the IO dispatcher; setCurrentMethod(null) follows it and
            // closes the open item.
            mainViewModel.io { mainViewModel.session.deleteSavedCard(method.savedAccount.id) }
            setCurrentMethod(null)
            mainViewModel.update { it.copy(isDeleteCardLoading = false) }
        }
    }
}
