package app.asset

import android.os.Bundle
import com.talrivo.MyApplication

/** Reports a completed purchase (product, buyer, price and, where known, its kind) to the app's analytics. */
object PurchaseEvents {
    @JvmStatic
    @JvmOverloads
    fun logPurchase(
        itemId: String,
        userId: String,
        itemName: String,
        price: String,
        category: String? = null,
        label: String? = null
    ) {
        val bundle = Bundle()
        bundle.putString("item_id", itemId)
        bundle.putString("user_id", userId)
        bundle.putString("item_name", itemName)
        bundle.putString("item_price", price)
        if (category != null) bundle.putString("item_category", category)
        if (label != null) bundle.putString("item_label", label)
        MyApplication.instance.firebaseAnalytics.logEvent("purchase", bundle)
    }
}
