package com.cylenex.autosync.util

import com.cylenex.autosync.app.Licensing

/** Whether Pro is owned: only with a licence. */
object ProStatus {
    @JvmStatic fun getInstance(): ProStatus = this

    fun isPro(): Boolean = Licensing.isLicensed()
}
