package app.res

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.cylenex.autosync.app.Licensing

/** Facts about this installation: licence, ads, version, device restrictions. */
class SystemInfo private constructor() {
    private val context: Context get() = AppContext.context

    /** The app's name, as shown in titles. */
    val appTitle: String get() = context.getString(com.cylenex.autosync.R.string.app_name)

    fun title(): CharSequence = appTitle

    fun adsEnabled(): Boolean = areAdsEnabled()

    fun hasCloudAccount(): Boolean = RemoteAccount.accountCount() > 0

    /** Ads are shown to users without a licence. */
    val enableAds: Boolean get() = areAdsEnabled()

    fun areAdsEnabled(): Boolean = !isPro()

    fun shouldShowAds(): Boolean = areAdsEnabled()

    fun shouldShowInterstitialAds(): Boolean = areAdsEnabled()

    fun isPro(): Boolean = Licensing.isLicensed()

    fun isLicensed(): Boolean = Licensing.isLicensed()

    fun isUpgradePurchased(): Boolean = Licensing.isLicensed()

    fun getVersionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** App name and version, e.g. "Autosync for Box 4.0". */
    fun getVersionSummary(): String =
        "${context.applicationInfo.loadLabel(context.packageManager)} ${getVersionName()}".trim()

    /** The user has restricted the app's background work (API 28+). */
    fun isBackgroundRestricted(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isBackgroundRestricted

    fun isRestrictedDevice(): Boolean = isBackgroundRestricted()

    companion object {
        @Volatile private var instance: SystemInfo? = null

        fun getInstance(): SystemInfo =
            instance ?: synchronized(this) { instance ?: SystemInfo().also { instance = it } }
    }
}
