/*
 * Connects the sync engine to a Box account through the Box Android SDK, turning path-based
 * operations (metadata lookup, listing, folder creation, upload, download, delete) into Box's
 * ID-based folder and file requests. Because Box addresses items by ID, a path is resolved by
 * walking up to the nearest cached ancestor, listing each folder on the way back down and caching
 * every child under its lower-cased path. The root is always cached under "" and "/", which ends
 * that walk. The cache is emptied when a sync starts and finishes, and uploads, folder creation
 * and deletes update it in place. Saved auth info builds a BoxSession whose listener writes new or
 * refreshed tokens back to the account, and SDK failures reach callers as RemoteException.
 */
package com.cylenex.box

import android.content.Context
import android.os.Looper
import com.box.androidsdk.content.BoxException
import com.box.androidsdk.content.auth.BoxAuthentication
import com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo
import com.box.androidsdk.content.models.BoxFile
import com.box.androidsdk.content.models.BoxItem
import com.box.androidsdk.content.models.BoxIteratorItems
import com.box.androidsdk.content.models.BoxSession
import com.box.androidsdk.content.models.BoxUser
import com.box.androidsdk.content.requests.BoxRequestsFolder
import com.box.androidsdk.content.requests.BoxResponse
import com.cylenex.autosync.sync.SyncMode
import com.cylenex.autosync.sync.remote.RemoteException
import app.res.AppLog
import app.res.BoxConfig
import app.res.BoxFileRequests
import app.res.BoxFolderRequests
import app.res.BoxUserInfo
import app.res.BoxUserRequests
import app.res.ConnectionRegistry
import app.res.FileDownloader
import app.res.MainThreadRunner
import app.res.RemoteAccount
import app.res.RemoteConnection
import app.res.RemoteEntry
import app.res.Sha1Calculator
import app.res.StorageFile
import app.res.TransferListener
import com.cylenex.autosync.R
import java.io.File
import java.util.Locale

class BoxConnection(private val remoteAccount: RemoteAccount) : RemoteConnection() {
    /**
     * Stays null until authenticate runs and is reset by clearSession; every request builder below
     * is handed this session.
     */
    var session: BoxSession? = null
        private set
    lateinit var context: Context
    /**
     * Shared by every lookup, listing and write method, so one listing can answer later metadata
     * and folder-ID queries.
     */
    private val entryCache: EntryCache = EntryCache()

    // Caches remote entries by lower-cased path
    class EntryCache {
        // Keys are lower-cased paths, and values are the entries built from Box listings.
        private val entries: HashMap<String, BoxItemInfo?>

        init {
            entries = HashMap()
            // Clearing also seeds the root entries, so a new cache already resolves the root.
            clear()
        }

        fun get(path: String): BoxItemInfo? {
            // Lower-casing with the default locale makes lookups case-insensitive, so
            // "/Photos/A.jpg" and "/photos/a.jpg" share one key.
            val key = path.lowercase(Locale.getDefault())
            return entries.get(key)
        }

        fun remove(path: String) {
            val key = path.lowercase(Locale.getDefault())
            entries.remove(key)
            // A trailing slash on the prefix makes removing "/a" also drop "/a/x" but keep "/ab".
            val prefix = if (key.endsWith("/")) {
                key
            } else {
                "$key/"
            }
            // Removal goes through the iterator because removing from the map while looping over
            // its keys would throw ConcurrentModificationException.
            val it: MutableIterator<String> = entries.keys.iterator()
            while (it.hasNext()) {
                val itemPath: String = it.next()
                if (itemPath.startsWith(prefix)) {
                    it.remove()
                }
            }
        }

        fun clear() {
            entries.clear()
            // The root sits under both "" and "/", so resolving "/a" finds its parent "" and the
            // recursion in resolveFolderId stops there.
            entries.put("", BoxItemInfo.getRoot())
            entries.put("/", BoxItemInfo.getRoot())
        }

        fun put(path: String, boxItemInfo: BoxItemInfo?) {
            val key = path.lowercase(Locale.getDefault())
            entries.put(key, boxItemInfo)
        }
    }

    companion object {
        // Shortens access and refresh tokens so the auth info can be logged
        private fun maskTokens(info: BoxAuthenticationInfo?): String? {
            if (info == null) {
                return null
            }
            // The info is copied into a new object so the tokens held by the caller's object are
            // left unchanged.
            val mask = BoxAuthenticationInfo()
            BoxAuthenticationInfo.cloneInfo(mask, info)
            val access: String? = info.accessToken()
            if (access != null) {
                // Only the first six characters of each token are kept, followed by "[...]".
                mask.setAccessToken(access.substring(0, 6) + "[...]")
            }
            val refresh: String? = info.refreshToken()
            if (refresh != null) {
                mask.setRefreshToken(refresh.substring(0, 6) + "[...]")
            }
            return mask.toJson()
        }
    }

    init {
        ConnectionRegistry.register(this)
        // Client credentials are set in BoxConfig before restoreSession so the session it builds
        // uses them.
        BoxConfig.clientSecret = context.getString(R.string.box_client_secret)
        BoxConfig.clientId = context.getString(R.string.box_client_id)
        BoxConfig.redirectUrl = context.getString(R.string.box_redirect_url)
        restoreSession()
    }

    override fun getRemoteAccount(): RemoteAccount {
        return remoteAccount
    }

    // Always throws: wraps the given exception into a RemoteException
    private fun handleException(e: Exception) {
        val msg: String
        if (e is RemoteException) {
            throw e
        } else if (e is BoxException) {
            // The HTTP response body is cut to at most 128 characters, so a 500-character error
            // body contributes only its first 128.
            var response: String? = e.response
            if (response != null) {
                response = response.substring(0, Math.min(128, response.length))
            }
            msg = String.format("%s (http code: %s, http resp: %s)", e.message, e.responseCode, response)
            throw RemoteException(msg, e)
        } else {
            throw RemoteException(e)
        }
    }

    fun getUserInfo(): BoxUserInfo {
        try {
            val user: BoxUser? = BoxUserRequests(session)
                .getCurrentUserInfoRequest()
                .setFields(*BoxUser.ALL_FIELDS)
                .setTimeOut(30000)
                .send()
            return BoxUserInfo(user!!)
        } catch (e: BoxException) {
            throw RemoteException("Can't fetch user info", e)
        }
    }

    override fun restoreSession(): Boolean {
        // With no saved auth info there is no session to rebuild, and false is returned.
        val authInfo = getRemoteAccount().getAuthInfo() ?: return false

        authenticate(authInfo)

        // On the main thread the refresh is passed to MainThreadRunner.execute and true is
        // returned without waiting for it. On any other thread the refresh runs inline and its
        // result is returned.
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            MainThreadRunner.execute { refreshSession() }
            true
        } else {
            refreshSession()
        }
    }

    private fun refreshSession(): Boolean {
        try {
            // get() blocks until the SDK's refresh task completes.
            val resp: BoxResponse<*> = session!!.refresh().get()
            if (resp.isSuccess) {
                return true
            }
            if (resp.exception != null) {
                val ex: Exception = resp.exception ?: return true
                throw RemoteException(ex)
            }
        } catch (e: Exception) {
            // Every failure, including the RemoteException thrown just above, is logged and turned
            // into a false result instead of propagating.
            AppLog.error("Failed to refresh access token", e)
        }
        return false
    }

    override fun hasSavedAccount(): Boolean {
        return getRemoteAccount().hasAuthInfo()
    }

    override fun clearSession() {
        session = null
    }

    fun authenticate(authInfo: BoxAuthenticationInfo?) {
        AppLog.debug("Authenticating with OAuth: {}", maskTokens(authInfo))

        // Each call replaces any earlier session with a new one built from the given auth info.
        session = BoxSession(context, authInfo, null)
            .apply {
                // Don't show Box SDK auth error UI after a successful login
                suppressAuthErrorUIAfterLogin(true)
                setSessionAuthListener(object : BoxAuthentication.AuthListener {
                    override fun onAuthCreated(authInfo: BoxAuthenticationInfo) {
                        AppLog.debug("Auth token created: {}", maskTokens(authInfo))
                        // New tokens are stored on the account so a later restoreSession can
                        // rebuild the session from them.
                        getRemoteAccount().setAuthInfo(authInfo)
                    }

                    override fun onAuthFailure(authInfo: BoxAuthenticationInfo, ex: Exception) {
                        AppLog.error("Auth failed: {}", maskTokens(authInfo), ex)
                        when (ex) {
                            is BoxException -> {
                                AppLog.error(
                                    "  BoxException: errorType: {}, reponseCode: {}, response: {}",
                                    ex.errorType, ex.responseCode, ex.response
                                )
                            }
                        }
                    }

                    override fun onLoggedOut(authInfo: BoxAuthenticationInfo, ex: Exception) {
                        AppLog.debug("Logged out: {}", maskTokens(authInfo))
                        // An SDK logout also logs the account out, so hasSavedAccount and
                        // restoreSession see that.
                        getRemoteAccount().logout()
                    }

                    override fun onRefreshed(authInfo: BoxAuthenticationInfo) {
                        AppLog.debug("Auth token refreshed: {}", maskTokens(authInfo))
                        getRemoteAccount().setAuthInfo(authInfo)
                    }
                })
            }
    }

    override fun onSyncStarted(mode: SyncMode) {
        // The cache is cleared when a sync starts and when it ends, so each sync lists folders
        // again instead of relying on another run's data.
        entryCache.clear()
    }

    override fun onSyncFinished(mode: SyncMode) {
        entryCache.clear()
    }

    override fun getEntryMetadata(remotePath: String): BoxItemInfo? {
        AppLog.debug("BoxConnection.getEntryMetadata: path: {}", remotePath)
        // On a cache miss the parent folder is listed, which caches all its children. For
        // "/a/b.txt", "/a" is resolved, listed, and the cache is read again. The result is null if
        // the parent can't be resolved or the item isn't in the listing.
        var entry: BoxItemInfo? = entryCache.get(remotePath)
        if (entry == null) {
            val sepIdx: Int = remotePath.lastIndexOf("/")
            val parentPath = remotePath.substring(0, sepIdx)
            val itemId = resolveFolderId(parentPath) ?: return null
            fetchFolderContents(parentPath, itemId)
            entry = entryCache.get(remotePath)
        }
        return entry
    }

    override fun listEntries(remotePath: String, foldersOnly: Boolean): List<RemoteEntry>? {
        AppLog.debug("BoxConnection.listEntries: path: {}, foldersOnly: {}", remotePath, foldersOnly)
        // A folder path that can't be resolved to an ID yields null rather than an empty list.
        val itemId: String = resolveFolderId(remotePath) ?: return null
        val result: ArrayList<BoxItemInfo> = fetchFolderContents(remotePath, itemId)
        if (foldersOnly) {
            val filtered: ArrayList<BoxItemInfo> = ArrayList()
            for (e in result) {
                if (e.isDirectory) {
                    filtered.add(e)
                }
            }
            return filtered
        }
        return result
    }

    private fun resolveFolderId(folderPath: String): String? {
        var id: String? = null
        val boxItemInfo = entryCache.get(folderPath)
        if (boxItemInfo != null) {
            id = boxItemInfo.id
        } else {
            // For an uncached "/a/b", the parent "/a" is resolved first. That resolves "" to the
            // root, lists the root to cache "/a", then lists "/a" to cache "/a/b". Each missing
            // level costs one listing of its parent.
            val parentPath = folderPath.substring(0, folderPath.lastIndexOf("/"))
            val parentId = resolveFolderId(parentPath)
            if (parentId != null) {
                fetchFolderContents(parentPath, parentId)
                val info = entryCache.get(folderPath)
                if (info != null) {
                    id = info.id
                }
            }
        }
        return id
    }

    private fun fetchFolderContents(folderPath: String, folderId: String): ArrayList<BoxItemInfo> {
        AppLog.debug("BoxConnection.fetchFolderContents folderPath={} folderId={}", folderPath, folderId)
        val t1 = System.currentTimeMillis()
        val entries: ArrayList<BoxItemInfo> = ArrayList()
        val folderRequests = BoxFolderRequests(session)
        try {
            var offset = 0
            // Items are requested in pages of at most 1000, starting at offset 0.
            val limit = 1000
            val req: BoxRequestsFolder.GetFolderItems = folderRequests.getItemsRequest(folderId)
            // Only the fields BoxItemInfo and the trace logging read are requested.
            req.setFields("id", "type", "name", "size", "modified_at", "content_modified_at", "sha1")
            req.setLimit(limit)
            req.setOffset(offset)
            var resp: BoxIteratorItems = req.setTimeOut(30000).send()
            // The total child count from the first response bounds the paging loop below.
            val childCount = resp.fullSize()
            var itemCount: Long = 0
            var cont: Boolean
            do {
                val iter = resp.iterator()
                while (iter.hasNext()) {
                    val item: BoxItem = iter.next()
                    itemCount += 1L
                    if (item.type == "file") {
                        val file = item as BoxFile
                        AppLog.trace(
                            "==> name={} id={}, type={}, size={}, modified_at={} content_modified_at={}, sha1={}",
                            file.name, file.id, file.type, file.size, file.modifiedAt,
                            file.contentModifiedAt, file.sha1
                        )
                    } else {
                        AppLog.trace(
                            "==> name={} id={}, type={}, modified_at={}",
                            item.name, item.id, item.type, item.modifiedAt
                        )
                    }
                    when (item.type) {
                        "folder", "file" -> {
                            // Each entry is cached under its own path, built from the listed
                            // folder path and the item, so later lookups of siblings skip the
                            // network.
                            val entry = BoxItemInfo(folderPath, item)
                            entries.add(entry)
                            entryCache.put(entry.path, entry)
                        }
                        else -> {
                            // Items of any other type are logged and left out of both the result
                            // and the cache.
                            AppLog.error("Unknown object type: name={}, type={}", item.name, item.type)
                        }
                    }
                }
                // The next offset is the current page's offset plus its limit. With 2500 children
                // the pages start at 0, 1000 and 2000, and after the third page the offset is
                // 3000, which ends the loop.
                offset = resp.offset().toInt() + resp.limit().toInt()
                cont = offset < childCount
                if (cont) {
                    req.setOffset(offset)
                    resp = req.setTimeOut(30000).send()
                }
            } while (cont)
            AppLog.debug(
                "({} ms) BoxConnection.fetchFolderContents folderPath={} folderId={} items={}",
                System.currentTimeMillis() - t1, folderPath, folderId, itemCount
            )
        } catch (e: Exception) {
            // handleException always throws, so the collected entries are returned only when every
            // page succeeded.
            handleException(e)
        }
        return entries
    }

    override fun createFolder(remotePath: String): BoxItemInfo? {
        AppLog.debug("createFolder {}", remotePath)
        val req = BoxFolderRequests(session)

        val sepIdx: Int = remotePath.lastIndexOf("/")
        val parentPath: String = remotePath.substring(0, sepIdx)
        val pathName: String = remotePath.substring(sepIdx + 1)
        // A parent that isn't in the cache is created first by a recursive call. For "/a/b/c",
        // uncached "/a" and "/a/b" are created before "c".
        var pathEntry: BoxItemInfo? = entryCache.get(parentPath)
        if (pathEntry == null) {
            pathEntry = createFolder(parentPath)
        }
        val parentId = pathEntry!!.id
        try {
            val info = BoxItemInfo(
                parentPath, req.getCreateRequest(parentId, pathName).setTimeOut(30000).send()!!
            )
            // The new folder is cached under the requested path so later children and lookups
            // resolve it without a listing.
            entryCache.put(remotePath, info)
            return info
        } catch (e: BoxException) {
            handleException(e)
            return null
        }
    }

    override fun downloadFile(remoteEntry: RemoteEntry, localFile: File, listener: TransferListener): File? {
        try {
            // A non-Box entry fails the cast, and that error reaches the caller as a
            // RemoteException through handleException.
            FileDownloader(this).download(remoteEntry as BoxItemInfo, localFile, listener)
            return localFile
        } catch (e: Exception) {
            handleException(e)
            return null
        }
    }

    override fun uploadFile(
        folderEntry: RemoteEntry,
        localFile: StorageFile,
        existingEntry: RemoteEntry?,
        listener: TransferListener
    ): RemoteEntry? {
        try {
            val file: BoxItemInfo = FileUploader(this).upload(
                folderEntry as BoxItemInfo, localFile, existingEntry, listener
            ) ?: throw RemoteException("Upload returned no file: " + localFile.getFullPath())
            // The uploaded file is cached so a later lookup in this sync needs no folder listing.
            entryCache.put(file.path, file)
            return file
        } catch (e: Exception) {
            handleException(e)
            return null
        }
    }

    override fun deleteEntry(remotePath: String) {
        // A path that doesn't resolve to an entry is treated as already gone, and the method
        // returns without a request.
        val pathEntry: BoxItemInfo = getEntryMetadata(remotePath) ?: return
        try {
            // Folders and files are deleted through different request types, both keyed by the
            // entry's Box ID.
            if (pathEntry.isDirectory) {
                BoxFolderRequests(session).getDeleteRequest(pathEntry.id).setTimeOut(30000).send()
            } else {
                BoxFileRequests(session).getDeleteRequest(pathEntry.id).setTimeOut(30000).send()
            }
            // Removing the path also drops cached descendants, so a deleted folder's children are
            // no longer found in the cache.
            entryCache.remove(remotePath)
        } catch (e: BoxException) {
            handleException(e)
        }
    }

    override fun computeSha1(localFile: StorageFile): String? {
        try {
            // use closes the stream whether hashing succeeds or throws.
            localFile.openInputStream().use { `in` ->
                val t1 = System.currentTimeMillis()
                val sha1: String? = Sha1Calculator.calculate(`in`)
                AppLog.trace(
                    "SHA-1 for {} ({} bytes): {} ({} ms)",
                    localFile.getPath(), localFile.length(), sha1, System.currentTimeMillis() - t1
                )
                return sha1
            }
        } catch (e: Exception) {
            // Unlike the remote operations, a hashing failure is logged and reported as null
            // instead of being thrown.
            AppLog.error("Can't compute SHA-1 for file {}", localFile.getPath(), e)
            return null
        }
    }

}
