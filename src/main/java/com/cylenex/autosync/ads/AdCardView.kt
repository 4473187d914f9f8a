/*
 * Shows a native ad inside a card, but only when systemInfo.enableAds is set. In that case it
 * inflates the ad template and builds an AdLoader whose callback shows each delivered ad, hides
 * the placeholder and releases the previous ad. It then makes a first request through AdManager
 * when requests are allowed. Later reloads come from refreshAd or from sync start/stop events on
 * the event bus, and they happen only when no load is in progress and the last delivered ad is
 * more than a minute old. destroyAd releases the held ad and undoes the bus registration made
 * during initialization.
 */
package com.cylenex.autosync.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.card.MaterialCardView
import com.cylenex.autosync.sync.SyncState
import org.greenrobot.eventbus.ThreadMode
import app.res.AdEventListener
import app.res.Analytics
import app.res.ConnectionRegistry
import app.res.EventBusProvider
import app.res.NativeAdCardBinding
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.cylenex.autosync.R
import org.greenrobot.eventbus.Subscribe
import app.res.SystemInfo

class AdCardView : MaterialCardView {

    lateinit var systemInfo: SystemInfo

    private var templateView: TemplateView? = null

    private var adLoader: AdLoader? = null
    private var nativeAd: NativeAd? = null
    /**
     * Wall-clock milliseconds of the last delivered ad, and 0 until one arrives, so the first
     * staleness check always passes; failed loads leave it unchanged and so never delay a retry.
     */
    private var lastLoadTime = 0L

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        ConnectionRegistry.register(this)

        this.setPreventCornerOverlap(false)

        // With ads disabled no loader is built, which is why refreshAd and onSyncStartStop check
        // the same flag before reaching the non-null assertion on adLoader.
        if (systemInfo.enableAds) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding = NativeAdCardBinding.inflate(inflater, this, true)

            val styles: NativeTemplateStyle = NativeTemplateStyle.Builder().build()

            templateView = binding.templateView
            templateView!!.setStyles(styles)
            this.visibility = View.VISIBLE

            adLoader = AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forNativeAd { ad: NativeAd ->
                    lastLoadTime = System.currentTimeMillis()
                    templateView!!.setNativeAd(ad)
                    // Kept so destroyAd can release the ad; the one it replaces is released here.
                    nativeAd?.destroy()
                    nativeAd = ad
                    // The template becomes visible and the placeholder disappears only once an ad
                    // has actually been delivered.
                    templateView!!.visibility = VISIBLE
                    binding.placeholderView.visibility = GONE
                    Analytics.logEvent("adnative-loaded-native")
                }
                .withAdListener(AdEventListener("adnative"))
                .build()

            loadAd()
        }
        // Registration happens whether or not ads are enabled, and destroyAd is where it is
        // undone.
        EventBusProvider.unsafeGet().register(this)
    }

    private fun loadAd() {
        // INVISIBLE rather than GONE keeps the card's space in the layout while requests are not
        // allowed.
        this.visibility = if (AdManager.INSTANCE.canRequestAds()) VISIBLE else INVISIBLE
        if (AdManager.INSTANCE.canRequestAds())
            adLoader!!.loadAd(AdManager.INSTANCE.buildAdRequest())
    }

    // Requests a new ad only when none is loading and the last one is older than a minute
    private fun reloadAdIfStale() {
        this.visibility = if (AdManager.INSTANCE.canRequestAds()) VISIBLE else INVISIBLE
        if (!adLoader!!.isLoading) {
            // Example: an ad delivered at t=0 and a sync event at 45 000 ms give an age of 45 000,
            // so nothing loads; at 70 000 ms the age passes 60 000 and loadAd runs.
            val age = System.currentTimeMillis() - lastLoadTime
            if (age > 60_000) {
                loadAd()
            }
        }
    }

    fun destroyAd() {
        nativeAd?.destroy()
        EventBusProvider.unsafeGet().unregister(this)
    }

    fun onAttached() {}

    fun refreshAd() {
        if (systemInfo.enableAds)
            reloadAdIfStale()
    }

    /**
     * Delivered on the main thread, so the visibility changes in reloadAdIfStale run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncStartStop(@Suppress("UNUSED_PARAMETER") event: SyncState.SyncStartStopEvent?) {
        if (systemInfo.enableAds)
            reloadAdIfStale()
    }
}
