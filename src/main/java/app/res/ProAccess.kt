package app.res

import com.cylenex.autosync.app.Licensing

/** Whether Pro features are open: only with a licence. */
class ProAccess {
    companion object {
        fun isPro(): Boolean = Licensing.isLicensed()
    }
}
