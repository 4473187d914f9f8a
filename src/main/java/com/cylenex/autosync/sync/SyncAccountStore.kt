package com.cylenex.autosync.sync

import androidx.preference.PreferenceManager
import app.res.AppContext
import app.res.AppLog
import app.res.CloudAccount
import app.res.RemoteAccount
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * A folder pair: a local folder synced with a cloud folder of one account, its sync method and
 * options. All pairs are kept as one JSON list in the default preferences under PREF_SYNC_FOLDERS.
 */
class SyncAccountStore() {
    /** 0 until the pair is first stored; then unique among the stored pairs. */
    var id: Long = 0
        private set
    var name: String? = null
    var isSyncEnabled: Boolean = true
    var localFolder: String? = null
    var localFolderMetadata: String? = null
    var remoteAccountId: String? = null
    var remoteFolder: String = ""
    var remoteFolderMetadata: String? = null
    var syncMethod: SyncMethod = SyncMethod.TWO_WAY
    /** Milliseconds to keep a file before the delete-after-transfer methods delete it. */
    var waitBeforeDelete: Long = 0
    var isExcludeHiddenFiles: Boolean = false
    var isExcludeSubfolders: Boolean = false
    var isDeleteEmptyFolders: Boolean = false
    var isRemotePermanentDelete: Boolean = false
    var isInstantUpload: Boolean = false
    var includePatterns: String? = null
    var excludePatterns: String? = null
    private var customSyncOptions: Boolean = false
    var wifiUploadLimit: Long = 0
    var wifiDownloadLimit: Long = 0
    var mobileUploadLimit: Long = 0
    var mobileDownloadLimit: Long = 0
    var isMobileLimitsSameAsWifi: Boolean = true
    var isAutosyncEnabled: Boolean = false
    /** 0 = Wi-Fi only, 1 = any network. */
    var autosyncNetworkType: Int = 0
    var autosyncWifis: Array<String> = arrayOf()
    var isAutosyncRoaming: Boolean = false
    var isAutosyncCharging: Boolean = false
    var autosyncMinBatteryLevel: Int = 0

    /** A new pair for the account (the empty account: none chosen yet), with the app's default options. */
    constructor(account: CloudAccount) : this() {
        remoteAccountId = (account as? RemoteAccount)?.accountId
        applyDefaultOptions(SyncSettings.getInstance())
    }

    /** The linked account the cloud folder belongs to, null when it is gone or none was chosen. */
    fun getAccount(): CloudAccount? = RemoteAccount.getRemoteAccount(remoteAccountId)

    /** The value a caller passes to findByKey to get this pair back. */
    val key: String
        get() = id.toString()

    fun hasCustomSyncOptions(): Boolean = customSyncOptions

    fun setCustomSyncOptions(custom: Boolean) {
        customSyncOptions = custom
    }

    /** The name given by the user, else the local folder's name. */
    fun getDisplayName(): String = name ?: File(localFolder ?: "").name

    fun getRemoteFolderDisplayName(): String = remoteFolder

    /** Sets the pair's options from the app-wide settings: at its creation, and at each sync until customised. */
    internal fun applyDefaultOptions(settings: SyncSettings) {
        wifiUploadLimit = settings.uploadMaxFileSize
        wifiDownloadLimit = settings.downloadMaxFileSize
        mobileUploadLimit = settings.uploadMaxFileSize3g
        mobileDownloadLimit = settings.downloadMaxFileSize3g
        isMobileLimitsSameAsWifi = mobileUploadLimit == wifiUploadLimit && mobileDownloadLimit == wifiDownloadLimit
        isAutosyncEnabled = settings.isAutosyncEnabled
        autosyncNetworkType = if (settings.isAnyNetworkAllowed) 1 else 0
        isAutosyncRoaming = settings.isRoamingAllowed
        isAutosyncCharging = settings.isChargingOnly
        autosyncMinBatteryLevel = settings.minBatteryLevel
    }

    fun serialize(): String = gson.toJson(this)

    companion object {
        const val PREF_KEY = "PREF_SYNC_FOLDERS"
        private val gson = Gson()
        private val lock = Any()

        private val prefs
            get() = PreferenceManager.getDefaultSharedPreferences(AppContext.context)

        fun deserialize(json: String?): SyncAccountStore? = try {
            if (json.isNullOrEmpty()) null else gson.fromJson(json, SyncAccountStore::class.java)
        } catch (e: JsonParseException) {
            AppLog.error("Invalid folder pair: {}", json, e)
            null
        }

        fun getAll(): List<SyncAccountStore> = synchronized(lock) {
            val json = prefs.getString(PREF_KEY, null) ?: return emptyList()
            try {
                gson.fromJson<List<SyncAccountStore>>(json, object : TypeToken<List<SyncAccountStore>>() {}.type) ?: emptyList()
            } catch (e: JsonParseException) {
                AppLog.error("Invalid folder pair list", e)
                emptyList()
            }
        }

        val syncPairs: List<SyncAccountStore>
            get() = getAll()

        fun accounts(): List<SyncAccountStore> = getAll()

        fun findByKey(key: String?): SyncAccountStore? =
            if (key == null) null else getAll().firstOrNull { it.key == key }

        private fun storeAll(pairs: List<SyncAccountStore>) {
            prefs.edit().putString(PREF_KEY, gson.toJson(pairs)).apply()
        }

        /** Stores a new pair (giving it an id) or replaces the stored pair with the same id. */
        fun save(pair: SyncAccountStore) = synchronized(lock) {
            val pairs = getAll().toMutableList()
            if (pair.id == 0L) {
                pair.id = (pairs.maxOfOrNull { it.id } ?: 0L) + 1
                pairs.add(pair)
            } else {
                val index = pairs.indexOfFirst { it.id == pair.id }
                if (index >= 0) pairs[index] = pair else pairs.add(pair)
            }
            storeAll(pairs)
        }

        fun remove(key: String?) = synchronized(lock) {
            val pairs = getAll()
            val kept = pairs.filter { it.key != key }
            if (kept.size != pairs.size) storeAll(kept)
        }

        /** Moves every pair of an account to its new id (after sign-in the account's real id is known). */
        fun updateAccountId(oldId: String?, newId: String?) = synchronized(lock) {
            val pairs = getAll()
            val changed = pairs.filter { it.remoteAccountId == oldId }
            if (oldId != newId && changed.isNotEmpty()) {
                changed.forEach { it.remoteAccountId = newId }
                storeAll(pairs)
            }
        }
    }
}
