package com.cylenex.autosync.app

import app.res.SystemInfo

/** What the cloud providers of this app support; Box is the app's own provider. */
class ProviderRegistry {
    fun supportsDefaultSyncOptions(): Boolean = true

    fun isAccountTypeUnlocked(accountType: String?): Boolean =
        accountType == null || accountType == BOX_ACCOUNT_TYPE || SystemInfo.getInstance().isLicensed()

    fun getUpgradeMessage(accountType: String?): CharSequence =
        app.res.AppContext.context.getString(com.cylenex.autosync.R.string.message_account_type_locked, accountType)

    companion object {
        const val BOX_ACCOUNT_TYPE = "Box"
    }
}
