package events

/** Told when the billing state changes (a purchase made, restored or consumed). */
interface BillingEventListener {
    fun onBillingStateChanged(billingStateChanged: Boolean)
}
