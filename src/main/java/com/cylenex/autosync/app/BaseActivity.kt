package com.cylenex.autosync.app

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.cylenex.autosync.sync.SyncSettings
import app.res.Purchases
import app.res.SystemInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

/** Base of the app's activities: injected app state and settings, toolbar and back handling. */
open class BaseActivity : AppCompatActivity() {
    @Inject lateinit var appState: SystemInfo
    @Inject lateinit var settings: SyncSettings

    /** The app's name and licence state, as shown in titles. */
    val appInfo: SystemInfo get() = appState

    private val providerRegistry = ProviderRegistry()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // MainActivity registers itself before calling here; the others are injected now
        if (!::appState.isInitialized) SyncApp.register(this)
        // The display theme setting: light, dark or the system's choice
        AppCompatDelegate.setDefaultNightMode(when (settings.getPrefs().getString("PREF_UI_THEME", "system")) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        })
        super.onCreate(savedInstanceState)
    }

    fun getProviderRegistry(): ProviderRegistry = providerRegistry

    fun setToolbar(toolbar: Toolbar) = setSupportActionBar(toolbar)

    /** Called for Back; finishes the activity unless a subclass has something pending. */
    protected open fun onBackRequested(): Boolean {
        finish()
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpgradeCompletedEvent(@Suppress("UNUSED_PARAMETER") event: Purchases.UpgradeCompletedEvent) {
        recreate()
    }

    companion object {
        @JvmStatic fun readRawTextResource(context: Context, resId: Int): String =
            context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
    }
}
