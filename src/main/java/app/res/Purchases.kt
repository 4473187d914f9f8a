package app.res

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.cylenex.autosync.app.Licensing
import com.cylenex.autosync.app.PurchaseLicenseActivity
import store.AppStore

/** Purchase manager: opens the purchase screen, runs the store's purchase flow and posts the results on the bus. */
object Purchases {
    /** Prices by product id, as the store reports them (empty when it reports none). */
    class ProductPricesEvent(val prices: Map<String, String>)

    /** A purchase made in this app has completed. */
    class UpgradeCompletedEvent

    /** The licence was found present where it had been absent. */
    class UpgradeDetectedEvent

    private var knownLicensed: Boolean? = null

    /** Opens the purchase screen. */
    fun startUpgrade(activity: Activity) {
        activity.startActivity(Intent(activity, PurchaseLicenseActivity::class.java))
    }

    /** Runs the store's purchase flow for Pro. */
    fun startPurchase(activity: Activity) {
        AppStore.launchPurchase(activity, Licensing.PRO_PRODUCT_ID) { purchased, message ->
            if (purchased) {
                knownLicensed = true
                EventBusProvider.unsafeGet().post(UpgradeCompletedEvent())
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Asks the store for prices and posts them. */
    fun queryPrices() {
        val prices = HashMap<String, String>()
        AppStore.priceOf(Licensing.PRO_PRODUCT_ID)?.let { prices[Licensing.PRO_PRODUCT_ID] = it }
        EventBusProvider.unsafeGet().post(ProductPricesEvent(prices))
    }

    /** Checks the licence again; posts UpgradeDetectedEvent when it has newly appeared. */
    fun refresh() {
        val licensed = Licensing.isLicensed()
        if (licensed && knownLicensed == false) {
            EventBusProvider.unsafeGet().post(UpgradeDetectedEvent())
        }
        knownLicensed = licensed
    }
}
