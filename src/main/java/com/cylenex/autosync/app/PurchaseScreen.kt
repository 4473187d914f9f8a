/*
 * The Pro purchase screen: it listens on the EventBus only between onStart and onStop, asks the
 * store for prices on each start and shows the Pro price when a ProductPricesEvent arrives. The
 * licence text and button are refreshed on each resume and on each sync start or stop.
 */
package com.cylenex.autosync.app

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.res.EventBusProvider
import app.res.Purchases
import com.cylenex.autosync.R
import com.cylenex.autosync.sync.SyncState
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The purchase screen: the Pro price as the store reports it, and the store's purchase flow. */
open class PurchaseScreen : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_page)
        findViewById<Button>(R.id.purchaseButton).setOnClickListener { Purchases.startPurchase(this) }
    }

    override fun onStart() {
        super.onStart()
        // Registered before queryPrices so a price event posted in reply reaches this screen.
        EventBusProvider.unsafeGet().register(this)
        Purchases.queryPrices()
    }

    override fun onResume() {
        super.onResume()
        showLicenseState()
    }

    private fun showLicenseState() {
        val licensed = Licensing.isLicensed()
        findViewById<TextView>(R.id.upgradeMessage).setText(if (licensed) R.string.purchase_licensed else R.string.upgrade_message)
        // Once licensed the purchase button is hidden, so the purchase flow can't be started again
        // from here.
        findViewById<Button>(R.id.purchaseButton).visibility = if (licensed) View.GONE else View.VISIBLE
    }

    override fun onStop() {
        EventBusProvider.unsafeGet().unregister(this)
        super.onStop()
    }

    /** Shows the licence state again when a sync starts or stops. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncStartStop(@Suppress("UNUSED_PARAMETER") event: SyncState.SyncStartStopEvent) = showLicenseState()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProductPrices(event: Purchases.ProductPricesEvent) {
        val price = event.prices[Licensing.PRO_PRODUCT_ID]
        // With no Pro entry in the prices, the unknown-price text is shown.
        findViewById<TextView>(R.id.priceText).text = price ?: getString(R.string.purchase_price_unknown)
    }
}
