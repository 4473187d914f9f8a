package app.res

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.cylenex.autosync.app.Licensing

/** Facts about this installation: licence, ads, version, device restrictions. */
class SystemInfo private constructor(private val context: Context) {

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
        Build.VERSION.SDK_INT >= 28 &&
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isBackgroundRestricted

    fun isRestrictedDevice(): Boolean = isBackgroundRestricted()

    companion object {
        @Volatile private var instance: SystemInfo? = null

        fun getInstance(): SystemInfo =
            instance ?: synchronized(this) { instance ?: SystemInfo(AppContext.context).also { instance = it } }
    }
}
