/*
 * Syncs each enabled folder pair in turn and writes the outcome to the sync history and to the
 * shared SyncState counters. run() asks SyncState for leave to start, waits while syncing is
 * paused, then builds one PairSync for each pair it keeps. Each PairSync walks the local and
 * remote trees by name and compares every entry with that pair's record file. By the pair's method
 * it keeps, uploads, downloads or deletes the entry, and writes the new record when it is done.
 * After all pairs, run() logs a summary, may schedule a retry job, and prunes old history.
 */
package com.cylenex.autosync.sync

import android.content.Context
import android.net.ConnectivityManager
import android.text.format.DateUtils
import androidx.preference.PreferenceManager
import app.res.AppContext
import app.res.AppLog
import app.res.RemoteAccount
import app.res.RemoteConnection
import app.res.RemoteEntry
import app.res.StorageFile
import app.res.TransferListener
import com.cylenex.autosync.syncevent.SyncEventDb
import org.json.JSONObject
import java.io.File
import java.text.Normalizer

/**
 * Syncs every enabled folder pair once, by its method and options. What each pair held after its
 * last sync is kept in a record file, so that a file gone from one side since then is told from
 * a new file on the other.
 */
class SyncEngine(private val state: SyncState) {

    fun run(mode: SyncMode, ticket: Long, retry: Boolean) {
        // When SyncState refuses the start, run() returns here and onStarted and onFinished are
        // not called.
        if (!state.onStarting(mode, ticket)) {
            AppLog.info("SyncEngine: {} sync cancelled before it started", mode)
            return
        }
        // The remote folder chooser holds the connection for a moment
        while (!state.isSyncEnabled && !state.isCancelled()) Thread.sleep(200)
        // onStarted is called only after the wait, so SyncState counts as running only from this
        // point.
        state.onStarted()
        log(null, TYPE_INFO, null, null, -1, "Sync started ($mode)")
        try {
            // The pair list is read once, so a pair saved while this sync runs waits for the next
            // sync.
            for (pair in SyncAccountStore.getAll()) {
                if (state.isCancelled()) break
                if (!pair.isSyncEnabled || !wantsPair(pair, mode)) continue
                try {
                    // PairSync is built inside this try, so a missing account makes its
                    // constructor throw, and that pair is logged as a failed pair.
                    PairSync(pair, mode).run()
                } catch (e: Exception) {
                    AppLog.error("SyncEngine: folder pair {} failed", pair.localFolder, e)
                    error(pair, pair.localFolder, pair.remoteFolder, e)
                }
            }
        } catch (e: Throwable) {
            AppLog.error("SyncEngine: sync failed", e)
            // Any failure outside a single pair still adds to the error count, so the summary
            // shows it and a retry can follow.
            state.countError()
        }
        // The cancel flag is read once here, so the summary text, the log type and the retry
        // decision all agree.
        val cancelled = state.isCancelled()
        val summary = "uploaded ${state.uploadCount()}, downloaded ${state.downloadCount()}, " +
            "deleted ${state.localDeleteCount()} local and ${state.remoteDeleteCount()} remote, ${state.errorCount()} errors"
        log(null, if (state.errorCount() > 0) TYPE_WARNING else TYPE_INFO, null, null, -1,
            (if (cancelled) "Sync cancelled: " else "Sync finished: ") + summary)
        AppLog.info("SyncEngine: {} sync {}: {}", mode, if (cancelled) "cancelled" else "finished", summary)
        val errors = state.errorCount()
        state.onFinished(!cancelled)
        // A cancelled run schedules no retry and leaves the retry counter as it was; history is
        // pruned in both cases.
        if (!cancelled) scheduleRetry(errors, retry)
        pruneHistory()
    }

    /** Sync history older than PREF_SYNC_LOG_MAX_AGE days is dropped after each sync. */
    private fun pruneHistory() {
        // The setting is stored as a string: when it is absent or not a number, no history is
        // pruned. With "30", events older than now minus 30 × 86,400,000 ms are deleted.
        val days = PreferenceManager.getDefaultSharedPreferences(AppContext.context)
            .getString("PREF_SYNC_LOG_MAX_AGE", null)?.toLongOrNull() ?: return
        try {
            SyncEventDb.Companion.getDatabase().getDao().deleteEventsBefore(System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS)
        } catch (e: Exception) {
            AppLog.error("SyncEngine: can't prune sync history", e)
        }
    }

    /** Autosync skips pairs whose own options turn it off; instant upload only takes uploading pairs. */
    private fun wantsPair(pair: SyncAccountStore, mode: SyncMode): Boolean = when (mode) {
        SyncMode.MANUAL_SYNC -> true
        // A pair without custom options is always taken, whatever its own copied isAutosyncEnabled
        // holds.
        SyncMode.NORMAL_SYNC -> !pair.hasCustomSyncOptions() || pair.isAutosyncEnabled
        SyncMode.INSTANT_UPLOAD_SYNC -> pair.isInstantUpload && pair.syncMethod.canUpload()
    }

    /** After errors, a retry job up to PREF_ERROR_MAX_RETRIES times, PREF_ERROR_WAIT_BEFORE_RETRY minutes apart. */
    private fun scheduleRetry(errors: Int, retry: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.context)
        // Only a run started as a retry continues the stored count; any other run starts again
        // from 0.
        val done = if (retry) prefs.getInt(PREF_RETRIES_DONE, 0) else 0
        val max = prefs.getString("PREF_ERROR_MAX_RETRIES", null)?.toIntOrNull() ?: 0
        val wait = prefs.getString("PREF_ERROR_WAIT_BEFORE_RETRY", null)?.toLongOrNull() ?: 0L
        // With max 3 and wait 10, a run with errors stores 1 and schedules a retry in 600,000 ms.
        // After the third failed retry, done equals max, so the counter goes back to 0 and no
        // retry is scheduled. A max or wait of 0 turns retries off, and a run without errors also
        // resets the counter.
        if (errors > 0 && done < max && wait > 0) {
            prefs.edit().putInt(PREF_RETRIES_DONE, done + 1).apply()
            SyncTrigger.scheduleRetry(wait * DateUtils.MINUTE_IN_MILLIS)
        } else {
            prefs.edit().putInt(PREF_RETRIES_DONE, 0).apply()
        }
    }

    /** One folder pair: the local and remote trees are walked side by side. */
    private inner class PairSync(private val pair: SyncAccountStore, private val mode: SyncMode) {
        private val method = pair.syncMethod
        private val localRoot = (pair.localFolder ?: "").trimEnd('/')
        private val remoteRoot = pair.remoteFolder.trimEnd('/')
        /**
         * Throws NullPointerException when the pair's account is no longer found.
         */
        private val conn: RemoteConnection = RemoteAccount.getRemoteAccount(pair.remoteAccountId)!!.remoteConnection
        /**
         * There is one record file per pair id, in the app's private "sync_records" directory.
         */
        private val recordFile = File(AppContext.context.getDir("sync_records", Context.MODE_PRIVATE), "${pair.id}.json")
        /**
         * A missing or unreadable record gives an empty object, so every entry looks new (last ==
         * null) and two-way sync deletes nothing.
         */
        private val lastSync: JSONObject = try { JSONObject(recordFile.readText()) } catch (e: Exception) { JSONObject() }
        private val thisSync = JSONObject()
        private val includes = patterns(pair.includePatterns)
        /** The pair's own exclude patterns and those set for all pairs in the settings. */
        private val excludes = patterns(pair.excludePatterns) + patterns(SyncSettings.getInstance().getExcludePatterns().joinToString("\n"))
        /**
         * Initializers run in declaration order, so the default options are applied before the
         * limits below read them.
         */
        init { if (!pair.hasCustomSyncOptions()) pair.applyDefaultOptions(SyncSettings.getInstance()) }
        private val mobile = isMobileNetwork()
        /**
         * Mobile limits apply only on a mobile network when the pair keeps separate limits; a
         * limit of 0 means no limit.
         */
        private val uploadLimit = if (mobile && !pair.isMobileLimitsSameAsWifi) pair.mobileUploadLimit else pair.wifiUploadLimit
        private val downloadLimit = if (mobile && !pair.isMobileLimitsSameAsWifi) pair.mobileDownloadLimit else pair.wifiDownloadLimit

        fun run() {
            AppLog.info("SyncEngine: {} {} <-> {}", method, localRoot, remoteRoot)
            log(pair, TYPE_PAIR_STARTED, localRoot, remoteRoot, -1, "Syncing folder pair ($method)")
            conn.onSyncStarted(mode)
            try {
                if (!StorageFile(localRoot).isDirectory()) throw java.io.IOException("Local folder not found: $localRoot")
                // A missing remote root is created only for methods that can upload; for other
                // methods the pair fails.
                if (conn.getEntryMetadata(remotePath("")) == null) {
                    if (!method.canUpload()) throw java.io.IOException("Remote folder not found: $remoteRoot")
                    conn.createFolder(remotePath(""))
                }
                // The root is the relative path ""; each child adds "/name", so the paths are
                // "/a", then "/a/b".
                syncFolder("", true, true)
            } finally {
                conn.onSyncFinished(mode)
                // A cancelled sync keeps what it did plus the old records of what it did not reach
                if (state.isCancelled()) lastSync.keys().forEach { if (!thisSync.has(it)) thisSync.put(it, lastSync.get(it)) }
                // Writes thisSync in finally, after onSyncFinished, so the record is replaced even
                // when the walk threw.
                recordFile.writeText(thisSync.toString())
            }
        }

        private fun syncFolder(rel: String, localExists: Boolean, remoteExists: Boolean) {
            // Names are NFC-normalized, so a precomposed and a decomposed spelling of the same
            // name pair up across the sides; a listing that returns null counts as empty.
            val locals = if (localExists) StorageFile(localPath(rel)).listFiles(null)?.associateBy { nfc(it.name) } ?: emptyMap() else emptyMap()
            val remotes = if (remoteExists) conn.listEntries(remotePath(rel), false)?.associateBy { nfc(it.name) } ?: emptyMap() else emptyMap()
            // The union of both sides' names is visited in sorted order, each name once.
            for (name in (locals.keys + remotes.keys).sorted()) {
                if (state.isCancelled()) return
                val child = "$rel/$name"
                val local = locals[name]
                val remote = remotes[name]
                // When both sides have the name, the local type decides. remote!! cannot fail
                // here, because the name came from one of the maps.
                val isDir = local?.isDirectory() ?: remote!!.isDirectory
                // The hidden-name filter applies to folders as well as files.
                if (pair.isExcludeHiddenFiles && name.startsWith(".")) continue
                // Each entry fails on its own: the error is logged and counted, and the rest of
                // the folder goes on.
                try {
                    if (isDir) {
                        if (!pair.isExcludeSubfolders) syncSubfolder(child, local, remote)
                    } else if (matches(name)) {
                        syncFile(child, local, remote)
                    }
                } catch (e: Exception) {
                    AppLog.error("SyncEngine: {} failed", child, e)
                    error(pair, localPath(child), remotePath(child), e)
                }
            }
        }

        private fun syncSubfolder(rel: String, local: StorageFile?, remote: RemoteEntry?) {
            // Folders are recorded with {"dir": true}, so a recorded path means the folder existed
            // after the last sync.
            val wasSynced = lastSync.has(rel)
            var localDir = local
            var remoteDir = remote
            when (method) {
                SyncMethod.TWO_WAY -> {
                    // A folder gone on one side since the last sync goes on the other side too,
                    // unless files in it changed meanwhile (those come back through their own rules)
                    if (local == null && !wasSynced) localDir = mkdirLocal(rel)
                    if (remote == null && !wasSynced) remoteDir = mkdirRemote(rel)
                }
                SyncMethod.UPLOAD_MIRROR, SyncMethod.UPLOAD_THEN_DELETE -> {
                    // Mirror upload removes the whole remote folder once the local one is gone;
                    // upload-then-delete leaves it.
                    if (local == null) {
                        if (method == SyncMethod.UPLOAD_MIRROR) deleteRemote(rel, remote!!)
                        return
                    }
                    if (remote == null) remoteDir = mkdirRemote(rel)
                }
                SyncMethod.DOWNLOAD_THEN_DELETE -> {
                    // A folder that exists only locally is left untouched by download-then-delete.
                    if (remote == null) return
                    if (local == null) localDir = mkdirLocal(rel)
                }
            }
            // A side whose mkdir failed (null) is listed as absent in the recursion.
            syncFolder(rel, localDir != null, remoteDir != null)
            // A cancel returns before any delete or record, and the cancel merge in run() then
            // keeps this folder's old record.
            if (state.isCancelled()) return
            // Both sides are listed again after the recursion, so these checks see the deletions
            // made inside.
            var localEmpty = localDir == null || StorageFile(localPath(rel)).listFiles(null).isNullOrEmpty()
            var remoteEmpty = remoteDir == null || conn.listEntries(remotePath(rel), false).isNullOrEmpty()
            // Say /x existed on both sides and was deleted locally. Its unchanged remote files
            // were deleted by syncFile, so the now-empty remote /x goes too.
            if (method == SyncMethod.TWO_WAY && wasSynced && (localDir == null || remoteDir == null)) {
                // Deleted on one side and nothing new left in it on the other
                if (localDir != null && localEmpty) { deleteLocal(rel, -1); localDir = null }
                if (remoteDir != null && remoteEmpty) { deleteRemote(rel, remoteDir); remoteDir = null }
            }
            if (pair.isDeleteEmptyFolders) {
                // The delete-after-transfer methods look only at their source side. Mirror upload
                // never deletes a local folder, and upload-then-delete never deletes a remote one.
                val sourceEmpty = when (method) {
                    SyncMethod.UPLOAD_THEN_DELETE -> localEmpty
                    SyncMethod.DOWNLOAD_THEN_DELETE -> remoteEmpty
                    else -> localEmpty && remoteEmpty
                }
                if (sourceEmpty) {
                    if (localDir != null && localEmpty && method != SyncMethod.UPLOAD_MIRROR) { deleteLocal(rel, -1); localDir = null }
                    if (remoteDir != null && remoteEmpty && method != SyncMethod.UPLOAD_THEN_DELETE) { deleteRemote(rel, remoteDir); remoteDir = null }
                }
            }
            // The folder is recorded only if it still exists on some side.
            if (localDir != null || remoteDir != null) thisSync.put(rel, JSONObject().put("dir", true))
        }

        private fun syncFile(rel: String, local: StorageFile?, remote: RemoteEntry?) {
            val last = lastSync.optJSONObject(rel)
            // A local file counts as changed when there is no record, or when its time or size
            // differs from the record.
            val localChanged = local != null && (last == null || local.lastModified() != last.optLong("lm") || local.length() != last.optLong("ls"))
            val remoteChanged = remote != null && (last == null || remoteVersion(remote) != last.optString("rv"))
            when (method) {
                SyncMethod.TWO_WAY -> when {
                    local != null && remote != null -> when {
                        !localChanged && !remoteChanged -> keep(rel, local, remote)
                        last == null && sameContent(local, remote) -> keep(rel, local, remote)
                        // When both sides changed, the newer time wins and a tie uploads. With a
                        // local time of 2000 and a remote time of 1500, the file is uploaded.
                        localChanged && (!remoteChanged || local.lastModified() >= remote.contentModifiedTime) -> upload(rel, local)
                        else -> download(rel, remote)
                    }
                    // With a record and no local change, the remote copy was deleted, so the local
                    // one goes too; otherwise the local file is new or edited and is uploaded.
                    local != null -> if (last != null && !localChanged) deleteLocal(rel, local.length()) else upload(rel, local)
                    remote != null -> if (last != null && !remoteChanged) deleteRemote(rel, remote) else download(rel, remote)
                }
                SyncMethod.UPLOAD_MIRROR, SyncMethod.UPLOAD_THEN_DELETE -> {
                    if (local == null) {
                        if (method == SyncMethod.UPLOAD_MIRROR) deleteRemote(rel, remote!!)
                        return
                    }
                    // && binds tighter than ||: the file is kept only if a remote copy exists and
                    // it is either unchanged on both sides or the same content. An upload over the
                    // limit returns false, so nothing is deleted.
                    val uploaded = if (remote != null && (!localChanged && !remoteChanged || sameContent(local, remote))) keep(rel, local, remote)
                        else upload(rel, local)
                    // If the wait has not passed, the record stays and the check repeats on the
                    // next sync. After the delete, the entry is dropped from the record, so the
                    // file's absence next time is not treated as a removal.
                    if (uploaded && method == SyncMethod.UPLOAD_THEN_DELETE && waitedBeforeDelete(local.lastModified())) {
                        deleteLocal(rel, local.length())
                        thisSync.remove(rel)
                    }
                }
                SyncMethod.DOWNLOAD_THEN_DELETE -> {
                    if (remote == null) return
                    val downloaded = if (local != null && (!localChanged && !remoteChanged || sameContent(local, remote))) keep(rel, local, remote)
                        else download(rel, remote)
                    // The wait is measured from the remote modification time.
                    if (downloaded && waitedBeforeDelete(remote.contentModifiedTime)) {
                        deleteRemote(rel, remote)
                        thisSync.remove(rel)
                    }
                }
            }
        }

        private fun keep(rel: String, local: StorageFile, remote: RemoteEntry): Boolean {
            // Returns true so that the delete-after-transfer methods go on as after a transfer.
            record(rel, local, remote)
            return true
        }

        private fun record(rel: String, local: StorageFile, remote: RemoteEntry) {
            // These three keys are what syncFile compares on the next sync.
            thisSync.put(rel, JSONObject().put("lm", local.lastModified()).put("ls", local.length()).put("rv", remoteVersion(remote)))
        }

        private fun upload(rel: String, local: StorageFile): Boolean {
            val size = local.length()
            if (uploadLimit > 0 && size > uploadLimit) {
                log(pair, TYPE_WARNING, localPath(rel), remotePath(rel), size, "Not uploaded: file larger than the upload limit")
                return false
            }
            // For "/a/b.txt" the parent is "/a"; for "/b.txt" it is "", which maps to the remote
            // root.
            val parent = remotePath(rel.substringBeforeLast('/'))
            val folder = conn.getEntryMetadata(parent) ?: conn.createFolder(parent) ?: throw java.io.IOException("Can't create $parent")
            state.onTransferStarted()
            // The elvis applies to the try's value: a null entry from uploadFile raises
            // IOException, and onTransferEnded runs either way.
            val entry = try { conn.uploadFile(folder, local, null, listener) } finally { state.onTransferEnded() }
                ?: throw java.io.IOException("Upload failed: ${localPath(rel)}")
            // The entry returned by the upload is recorded, so its new version is not seen as a
            // remote change next time.
            record(rel, local, entry)
            state.countUpload()
            log(pair, TYPE_UPLOADED, localPath(rel), remotePath(rel), size, "Uploaded")
            return true
        }

        private fun download(rel: String, remote: RemoteEntry): Boolean {
            if (downloadLimit > 0 && remote.size > downloadLimit) {
                log(pair, TYPE_WARNING, localPath(rel), remotePath(rel), remote.size, "Not downloaded: file larger than the download limit")
                return false
            }
            // The file is downloaded to the cache directory first, so the target is written only
            // after a download that returned a result.
            val temp = File.createTempFile("download", ".tmp", AppContext.context.cacheDir)
            try {
                state.onTransferStarted()
                try { conn.downloadFile(remote, temp, listener) } finally { state.onTransferEnded() }
                    ?: throw java.io.IOException("Download failed: ${remotePath(rel)}")
                val target = StorageFile(localPath(rel))
                target.openOutputStream().use { out -> temp.inputStream().use { it.copyTo(out) } }
                // The local time is set to the remote time when that time is known; the record
                // then reads the file again to store the time as set.
                if (remote.contentModifiedTime > 0) target.setLastModified(remote.contentModifiedTime)
                record(rel, StorageFile(localPath(rel)), remote)
            } finally {
                // The temp file is deleted whether or not the copy succeeded.
                temp.delete()
            }
            state.countDownload()
            log(pair, TYPE_DOWNLOADED, localPath(rel), remotePath(rel), remote.size, "Downloaded")
            return true
        }

        private fun deleteLocal(rel: String, size: Long) {
            // A failed delete throws and is logged by the caller as an entry error.
            if (!StorageFile(localPath(rel)).delete()) throw java.io.IOException("Can't delete ${localPath(rel)}")
            // A size below 0 marks a folder, which is logged but not counted.
            if (size >= 0) state.countLocalDelete()
            log(pair, TYPE_DELETED_LOCAL, localPath(rel), null, size, "Deleted local " + if (size < 0) "folder" else "file")
        }

        private fun deleteRemote(rel: String, remote: RemoteEntry) {
            // Box keeps deleted items in its trash; the connection offers no purge, so a
            // permanent delete is the same call
            conn.deleteEntry(remotePath(rel))
            // Only files are counted; folders are logged with size -1.
            if (!remote.isDirectory) state.countRemoteDelete()
            log(pair, TYPE_DELETED_REMOTE, null, remotePath(rel), if (remote.isDirectory) -1 else remote.size,
                "Deleted remote " + if (remote.isDirectory) "folder" else "file")
        }

        private fun mkdirLocal(rel: String): StorageFile? {
            val dir = StorageFile(localPath(rel))
            return if (dir.mkdirs()) dir else null
        }

        private fun mkdirRemote(rel: String): RemoteEntry? = conn.createFolder(remotePath(rel))

        /** Same size and same SHA-1: the two sides already hold the same file. */
        private fun sameContent(local: StorageFile, remote: RemoteEntry): Boolean =
            local.length() == remote.size && remote.contentHash != null &&
                remote.contentHash.equals(conn.computeSha1(local), ignoreCase = true)

        private fun remoteVersion(remote: RemoteEntry): String =
            remote.contentHash ?: "${remote.size}:${remote.contentModifiedTime}"

        private fun waitedBeforeDelete(modified: Long): Boolean =
            pair.waitBeforeDelete <= 0 || System.currentTimeMillis() - modified >= pair.waitBeforeDelete

        /** Name patterns (files only): any include pattern must match, no exclude pattern may. */
        private fun matches(name: String): Boolean =
            (includes.isEmpty() || includes.any { it.matches(name) }) && excludes.none { it.matches(name) }

        /**
         * rel is "" or starts with "/", so plain concatenation gives the full path.
         */
        private fun localPath(rel: String) = localRoot + rel
        /**
         * A remote root of "/" trims to "", so the root path maps back to "/".
         */
        private fun remotePath(rel: String) = (remoteRoot + rel).ifEmpty { "/" }
    }

    /**
     * Progress reports from transfers are ignored.
     */
    private val listener = TransferListener { _, _, _ -> }

    /**
     * Pair and entry failures both go through here, so each one adds to the error count.
     */
    private fun error(pair: SyncAccountStore?, localPath: String?, remotePath: String?, e: Exception) {
        state.countError()
        log(pair, TYPE_ERROR, localPath, remotePath, -1, e.message ?: e.toString())
    }

    private fun log(pair: SyncAccountStore?, type: Int, localPath: String?, remotePath: String?, size: Long, message: String) {
        // A failure to write history is only logged and never stops the sync.
        try {
            val db = SyncEventDb.Companion.getDatabase()
            if (pair != null) db.logForFolderPair(pair, type, localPath, remotePath, size, message, 0L)
            else db.insertLogEvent(null, type, localPath, remotePath, size, message, 0L)
        } catch (e: Exception) {
            AppLog.error("SyncEngine: can't write sync history", e)
        }
    }

    companion object {
        /**
         * These values are stored as the event type in the sync history.
         */
        const val TYPE_INFO = 100
        const val TYPE_WARNING = 102
        const val TYPE_UPLOADED = 201
        const val TYPE_DOWNLOADED = 202
        const val TYPE_DELETED_LOCAL = 203
        const val TYPE_DELETED_REMOTE = 204
        const val TYPE_ERROR = 300
        /** Hidden when the history filter is on. */
        const val TYPE_PAIR_STARTED = 711
        private const val PREF_RETRIES_DONE = "PREF_SYNC_RETRIES_DONE"

        /**
         * Used so both sides' listings use the same Unicode form of each name.
         */
        private fun nfc(name: String): String = Normalizer.normalize(name, Normalizer.Form.NFC)

        /** Patterns separated by commas or semicolons, with * and ? wildcards, case-insensitive. */
        private fun patterns(text: String?): List<Regex> =
            (text ?: "").split(',', ';', '\n').map { it.trim() }.filter { it.isNotEmpty() }.map { p ->
                Regex(p.split('*').joinToString(".*") { part -> part.split('?').joinToString(".") { Regex.escape(it) } },
                    RegexOption.IGNORE_CASE)
            }

        private fun isMobileNetwork(): Boolean {
            val cm = AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION")
            return info.type == ConnectivityManager.TYPE_MOBILE
        }
    }
}
