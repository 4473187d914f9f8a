/*
 * Browses directories under external storage with java.io.File. It fetches subfolder names on the
 * IO dispatcher and caches them per path, creates folders with mkdirs, and dims folders already
 * used by stored pairs. Only existing directories can be selected.
 */
package com.cylenex.autosync.dirchooser

import android.os.Bundle
import android.os.Environment
import app.res.UiUtils
import com.cylenex.autosync.R
import com.cylenex.autosync.sync.SyncAccountStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

/** Chooses a folder on the device's shared storage. */
class LocalDirChooser : DirChooser() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.localfolder_chooser_title)
    }

    /**
     * Becomes the default start folder and the limit for getParentPath.
     */
    override fun getRootPath(): String = Environment.getExternalStorageDirectory().path

    override suspend fun fetchEntries(path: String?): FetchResult = withContext(Dispatchers.IO) {
        val dir = File(path ?: rootPath)
        // listFiles returns null for an unreadable or missing folder, which gives an empty list.
        // Names are sorted ignoring case.
        val entries: MutableList<Any?> = (dir.listFiles { f -> f.isDirectory } ?: arrayOf())
            .map { it.name }.sortedWith(String.CASE_INSENSITIVE_ORDER).toMutableList()
        // ".." is offered everywhere except at the root, so browsing never goes above it.
        if (dir.path != rootPath) entries.add(0, "..")
        entriesCache[path] = entries
        FetchResult(path, entries, null)
    }

    override fun createSubfolder(name: String?) {
        // A null name comes from onCreate's missing-folder case and means creating the current
        // path itself.
        val target = if (name == null) File(viewModel.currentPath) else File(childPath(name))
        // An existing directory counts as success, so the chooser simply opens it.
        if (target.isDirectory || target.mkdirs()) {
            // Clears the current folder's cached entries so the new folder appears when the user
            // goes back.
            entriesCache.remove(viewModel.currentPath)
            navigateTo(target.path)
        } else {
            UiUtils.showErrorDialog(this, getString(R.string.err_local_cannot_create))
            // If the missing start folder cannot be created, the chooser falls back to the root.
            // Otherwise it stays where it was.
            navigateTo(if (name == null) rootPath else viewModel.currentPath)
        }
    }

    /** Local folders of the stored pairs, in lower case. */
    override fun getReservedNames(): MutableList<String?> {
        if (viewModel.reservedNames == null) {
            // Read from SyncAccountStore once per ViewModel; pairs without a local folder are
            // skipped.
            viewModel.reservedNames = SyncAccountStore.getAll().mapNotNull { it.localFolder?.lowercase(Locale.getDefault()) }.toMutableList()
        }
        return viewModel.reservedNames!!
    }

    override fun isValidPath(path: String): Boolean = path.isNotEmpty() && File(path).isDirectory
}
