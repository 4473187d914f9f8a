/*
 * Keeps linked cloud accounts in the remote_accounts shared preferences as an ordered
 * comma-separated id list plus one key per field, prefixed with the account id, and caches loaded
 * objects in a map shared by all accounts. save writes every field and registers the id, rekey
 * moves the stored entries to a new id, logout deletes them, and remoteAccounts rebuilds the list
 * from the stored ids, loading any account not yet cached. Preference writes and the cache are
 * guarded by the companion's lock, while each account creates its connection lazily under its own
 * lock.
 */
package app.res

import android.content.Context
import android.content.SharedPreferences
import com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo

/**
 * A linked cloud account with its login and limits. Accounts are kept in preferences, so they
 * survive a restart; [save] adds a new one.
 */
abstract class RemoteAccount(id: String, storageType: String) : CloudAccount(storageType) {
    var id: String = id
        protected set
    var description: String = ""
    var fileSizeLimit: Long = Long.MAX_VALUE
    var quota: Long = -1
    var usage: Long = -1
    private var authInfo: BoxAuthenticationInfo? = null
    private var connection: RemoteConnection? = null

    abstract val cloudName: String

    val accountId: String get() = id
    val accountType: String get() = storageType
    /**
     * Falls back to displayName when no description is set.
     */
    val accountName: String get() = description.ifEmpty { displayName }
    /**
     * Falls back to cloudName when displayName is empty.
     */
    val title: String get() = displayName.ifEmpty { cloudName }
    val subtitle: String get() = description
    /**
     * Connected means only that the stored login holds an access token; no request is made to
     * check it.
     */
    val isConnected: Boolean get() = hasAuthInfo()

    val remoteConnection: RemoteConnection
        get() = synchronized(this) { connection ?: createConnection().also { connection = it } }

    protected abstract fun createConnection(): RemoteConnection

    fun getAuthInfo(): BoxAuthenticationInfo? = authInfo

    /** Stores new tokens and saves the account. */
    fun setAuthInfo(info: BoxAuthenticationInfo?) {
        authInfo = info
        // Every token change is persisted right away, so new tokens survive a restart.
        save()
    }

    fun hasAuthInfo(): Boolean = authInfo?.accessToken() != null

    /** Drops the connection so that the next use signs in with the stored tokens. */
    fun resetConnection() {
        synchronized(this) { connection = null }
    }

    /** Forgets the login and removes the account. */
    fun logout() {
        authInfo = null
        resetConnection()
        // Deletes the stored keys and the cache entry, so the account is no longer listed by
        // remoteAccounts.
        remove(id)
    }

    fun save() {
        synchronized(Companion) {
            val e = prefs().edit()
            val ids = loadIds()
            // The check keeps the id list free of duplicates when an account is saved repeatedly;
            // a new id is appended, so the list stays in the order accounts were added.
            if (!ids.contains(id)) ids.add(id)
            e.putString(KEY_IDS, ids.joinToString(","))
            e.putString("$id.type", storageType)
            e.putString("$id.displayName", displayName)
            e.putString("$id.description", description)
            e.putLong("$id.fileSizeLimit", fileSizeLimit)
            e.putLong("$id.quota", quota)
            e.putLong("$id.usage", usage)
            val auth = authInfo
            // Removing the key when there is no login makes a later load see no tokens rather than
            // old ones.
            if (auth != null) e.putString("$id.auth", auth.toJson()) else e.remove("$id.auth")
            e.apply()
            // Caching this instance makes later lookups return the same object rather than a fresh
            // load.
            accounts[id] = this
        }
    }

    /** Moves a saved account from its old id to its current one. */
    protected fun rekey(oldId: String) {
        // Nothing to move when the id has not changed.
        if (oldId == id) return
        synchronized(Companion) {
            val ids = loadIds()
            val i = ids.indexOf(oldId)
            // The new id takes the old id's place and keeps its position; if the old id is not
            // listed, nothing is added here.
            if (i >= 0) ids[i] = id
            // Only the old id's keys are removed; the new id's fields are stored once save runs.
            // distinct drops a repeat, e.g. ids [x, y] with old id x and new id y become [y, y]
            // and then [y].
            removeKeys(prefs().edit(), oldId).putString(KEY_IDS, ids.distinct().joinToString(",")).apply()
            // The cache entry under the new id is added by save.
            accounts.remove(oldId)
        }
    }

    companion object {
        private const val PREFS = "remote_accounts"
        private const val KEY_IDS = "accountIds"
        private val accounts = LinkedHashMap<String, RemoteAccount>()

        private fun prefs(): SharedPreferences = AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /**
         * Empty parts are dropped because splitting "" gives one empty string; for example "a,,b"
         * gives [a, b].
         */
        private fun loadIds(): MutableList<String> =
            prefs().getString(KEY_IDS, "")!!.split(",").filter { it.isNotEmpty() }.toMutableList()

        private fun removeKeys(e: SharedPreferences.Editor, id: String): SharedPreferences.Editor {
            // The same field names save writes, so removing an id leaves none of its keys behind.
            for (k in listOf("type", "displayName", "description", "fileSizeLimit", "quota", "usage", "auth")) e.remove("$id.$k")
            return e
        }

        private fun remove(id: String) {
            synchronized(this) {
                val ids = loadIds()
                ids.remove(id)
                removeKeys(prefs().edit(), id).putString(KEY_IDS, ids.joinToString(",")).apply()
                accounts.remove(id)
            }
        }

        private fun load(id: String): RemoteAccount? {
            val p = prefs()
            // Only the Box type is recognised; an id whose type is missing or different gives null
            // and is left out by remoteAccounts.
            val account: RemoteAccount = when (p.getString("$id.type", null)) {
                BoxAccount.STORAGE_TYPE -> BoxAccount(id)
                else -> return null
            }
            account.displayName = p.getString("$id.displayName", "")!!
            account.description = p.getString("$id.description", "")!!
            account.fileSizeLimit = p.getLong("$id.fileSizeLimit", Long.MAX_VALUE)
            account.quota = p.getLong("$id.quota", -1)
            account.usage = p.getLong("$id.usage", -1)
            // The login is stored as JSON and parsed back; if the key is absent the account has no
            // login.
            account.authInfo = p.getString("$id.auth", null)?.let { BoxAuthenticationInfo.fromJson(it) }
            return account
        }

        /** All linked accounts, in the order they were added. */
        @JvmStatic
        val remoteAccounts: List<RemoteAccount>
            get() = synchronized(this) { loadIds().mapNotNull { id -> accounts[id] ?: load(id)?.also { accounts[id] = it } } }

        /**
         * Each of these helpers builds the full list through remoteAccounts, reading the id list
         * from preferences on every call.
         */
        @JvmStatic
        fun accountCount(): Int = remoteAccounts.size

        @JvmStatic
        fun firstAccount(): RemoteAccount? = remoteAccounts.firstOrNull()

        /**
         * Returns null when id is null or no listed account has it; fromAccountId does the same
         * lookup.
         */
        @JvmStatic
        fun getRemoteAccount(id: String?): RemoteAccount? = remoteAccounts.firstOrNull { it.id == id }

        @JvmStatic
        fun fromAccountId(id: String?): RemoteAccount? = getRemoteAccount(id)
    }
}
