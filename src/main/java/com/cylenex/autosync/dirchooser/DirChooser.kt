/*
 * Provides a reusable folder-browsing screen. Subclasses supply fetchEntries and createSubfolder,
 * and may override the root, the parent rule, the reserved names and validation. navigateTo
 * records the path, shows cached entries or fetches them in a coroutine, and drops results for a
 * path the user has already left. Paths, reserved names and the entry cache live in a ViewModel,
 * so they survive recreation, and intent extras are applied only once.
 */
package com.cylenex.autosync.dirchooser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.res.DirChooserActivityBinding
import app.res.RemoteRoot
import com.cylenex.autosync.R
import com.cylenex.autosync.sync.SyncSettings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Base of the folder choosers: browses a tree one folder at a time, creates folders and returns
 * the chosen one. Extras: currentDir (start folder), currentDirExist (false: create it first),
 * defaultNewFolderName (pre-filled new folder name). Result: selectedDir.
 */
abstract class DirChooser : AppCompatActivity() {
    /**
     * path echoes the requested folder so late results can be recognised. entries may hold Strings
     * or RemoteRoot items.
     */
    class FetchResult(val path: String?, val entries: MutableList<Any?>?, val error: String?)

    /**
     * Retained across configuration changes through ViewModelProvider.
     */
    class DirViewModel : ViewModel() {
        var currentPath: String = ""
        /**
         * Null until getReservedNames fills it on first use.
         */
        var reservedNames: MutableList<String?>? = null
        /**
         * Maps a folder path to its entries. This base class only reads it; subclasses fill it in
         * fetchEntries.
         */
        var entriesCache: MutableMap<String?, MutableList<Any?>> = HashMap()
        /**
         * Makes sure the intent extras are read only on the first onCreate, not after a rotation.
         */
        var started = false
    }

    lateinit var viewModel: DirViewModel
    lateinit var binding: DirChooserActivityBinding
    lateinit var settings: SyncSettings

    val entriesCache: MutableMap<String?, MutableList<Any?>>
        get() = viewModel.entriesCache

    /** The top of the tree; also readable as the property rootPath. */
    open fun getRootPath(): String = "/"

    val rootPath: String
        @JvmName("rootPathValue") get() = getRootPath()

    abstract suspend fun fetchEntries(path: String?): FetchResult

    abstract fun createSubfolder(name: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings = SyncSettings.getInstance()
        viewModel = ViewModelProvider(this)[DirViewModel::class.java]
        binding = DirChooserActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.dirList.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position)
            // A RemoteRoot item opens by its displayName. Any other item opens by its text, which
            // includes "..".
            openEntry(if (item is RemoteRoot) item.displayName else item.toString())
        }
        binding.selectDir.setOnClickListener { doSelect(it) }
        binding.newFolder.setOnClickListener { askNewFolderName() }

        if (!viewModel.started) {
            viewModel.started = true
            val currentDir = intent.getStringExtra("currentDir")
            viewModel.currentPath = if (currentDir.isNullOrEmpty()) getRootPath() else currentDir
            // When currentDirExist is false, onCreate skips navigateTo and leaves creating and
            // showing the folder to createSubfolder(null).
            if (!currentDir.isNullOrEmpty() && !intent.getBooleanExtra("currentDirExist", true)) {
                // The pair's folder is missing: create it, the subclass then navigates to it.
                createSubfolder(null)
                return
            }
        }
        navigateTo(viewModel.currentPath)
    }

    private fun askNewFolderName() {
        val input = EditText(this)
        input.setSingleLine()
        input.hint = getString(R.string.newFolderName)
        input.setText(intent.getStringExtra("defaultNewFolderName"))
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.newFolder)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // Names containing '/' are rejected so childPath stays one level deep. Empty or
                // rejected names are ignored without a message.
                if (name.isNotEmpty() && !name.contains('/')) createSubfolder(name)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun childPath(name: String): String {
        val current = viewModel.currentPath
        // Avoids a double slash: "/" + "a" gives "/a", and "/sdcard" + "a" gives "/sdcard/a".
        return if (current.endsWith("/")) current + name else "$current/$name"
    }

    open fun openEntry(entry: String) {
        navigateTo(if (entry == "..") getParentPath() else childPath(entry))
    }

    /** Shows the folder: from the cache, else fetched in the background. */
    open fun navigateTo(entry: String) {
        // The path is recorded before the fetch starts, so the check after fetchEntries compares
        // against the newest request.
        viewModel.currentPath = entry
        binding.currentDir.text = entry
        updateSelection()
        val cached = entriesCache[entry]
        if (cached != null) {
            showEntries(cached)
            return
        }
        lifecycleScope.launch {
            val result = fetchEntries(entry)
            // If the user moves from A to B before A's fetch ends, A's result arrives with path A,
            // differs from B, and is dropped.
            if (result.path != viewModel.currentPath) return@launch
            if (result.error != null) {
                binding.dirChooserMessage.text = result.error
                binding.dirChooserMessage.visibility = View.VISIBLE
            }
            // A failed or empty fetch shows an empty list rather than the previous folder's
            // entries.
            showEntries(result.entries ?: ArrayList())
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showEntries(entries: MutableList<Any?>) {
        val used = getReservedNames().toHashSet()
        // Generics are erased at runtime, so String entries pass this cast unchecked. The default
        // adapter only uses toString on them.
        binding.dirList.adapter = createAdapter(entries as MutableList<RemoteRoot>, used)
        updateSelection()
    }

    private fun updateSelection() {
        // The Select button is enabled only when the current path passes validatePath.
        val valid = validatePath(viewModel.currentPath)
        binding.selectDir.isEnabled = valid
        val message = getPendingMessage()
        binding.dirChooserMessage.text = message
        binding.dirChooserMessage.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Folders already used by other pairs (lower case paths) are shown dimmed. */
    open fun createAdapter(entries: MutableList<RemoteRoot>, usedEntries: Set<String?>): ArrayAdapter<*> {
        val items = entries as MutableList<*>
        return object : ArrayAdapter<Any?>(this, R.layout.dir_chooser_item, R.id.dirName, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val name = getItem(position).toString()
                // Both sides are lower-cased with the default locale. For example, entry "DCIM"
                // under "/sdcard" becomes "/sdcard/dcim" and matches a pair folder stored as
                // "/sdcard/DCIM". ".." is never dimmed, and dimmed entries stay clickable.
                val used = name != ".." && usedEntries.contains(childPath(name).lowercase(Locale.getDefault()))
                view.alpha = if (used) 0.5f else 1f
                return view
            }
        }
    }

    open fun doSelect(view: View) {
        setResult(Activity.RESULT_OK, Intent().putExtra("selectedDir", viewModel.currentPath))
        finish()
    }

    open fun getPendingMessage(): CharSequence? = null

    open fun getParentPath(): String {
        val p = viewModel.currentPath
        // For "/sdcard/a/b" the last slash gives "/sdcard/a". For "/a" the index is 0, so the
        // parent is "/". A trailing slash is ignored when searching.
        val i = p.trimEnd('/').lastIndexOf('/')
        val parent = if (i > 0) p.substring(0, i) else "/"
        // The parent is clamped to the root. With root "/storage/emulated/0", the parent
        // "/storage/emulated" is shorter and is replaced by the root.
        return if (parent.length < getRootPath().length) getRootPath() else parent
    }

    open fun getReservedNames(): MutableList<String?> {
        // Created once and then reused from the ViewModel.
        if (viewModel.reservedNames == null) viewModel.reservedNames = ArrayList()
        return viewModel.reservedNames!!
    }

    open fun isValidPath(path: String): Boolean = path.isNotEmpty()

    open fun validatePath(path: String): Boolean = isValidPath(path)
}
