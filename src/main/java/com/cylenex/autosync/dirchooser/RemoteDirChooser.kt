/*
 * Lets the user pick a folder on one of the linked remote accounts and returns that account's id
 * and the chosen path as the activity result. When the connection has account roots, the root path
 * is "" and shows a list of roots. Otherwise the root is "/". openEntry, getParentPath and
 * fetchEntries translate between that root list, the "id:" root prefixes and ordinary slash paths.
 * Listings are fetched off the main thread and stored in entriesCache. RemoteViewModel keeps the
 * chosen account, the fetched roots and the loading dialog across activity recreation, and
 * switching accounts in the spinner clears all of them.
 */
package com.cylenex.autosync.dirchooser

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.squareup.phrase.Phrase
import com.cylenex.autosync.R
import com.cylenex.autosync.sync.SyncAccountStore
import com.cylenex.autosync.sync.SyncState
import com.cylenex.autosync.sync.remote.RemoteException

import java.text.Normalizer
import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.res.DirChooserAccountItemBinding
import app.res.AppLog
import app.res.RemoteAccount
import app.res.RemoteConnection
import app.res.RemoteRoot
import app.res.RemoteRootAdapter
import app.res.TextViewUtils
import app.res.UiUtils

class RemoteDirChooser : DirChooser() {
    class NonCancelableProgressDialog(context: Context) : ProgressDialog(context) {
        /**
         * The override skips super.onBackPressed on purpose, because the base call would cancel
         * the dialog; it stays up until dismissLoadingDialog runs.
         */
        @SuppressLint("MissingSuperCall")
        override fun onBackPressed() {
            // Prevent back button from dismissing the progress dialog
            return
        }
    }

    /**
     * Title and subtitle are copied once when the item is built, so the data binding reads a fixed
     * snapshot of the account.
     */
    class AccountItem(private val account: RemoteAccount) {
        private val title: String
        private val subtitle: String
        fun getSubtitle(): String {
            return subtitle
        }

        fun getTitle(): String {
            return title
        }

        init {
            title = account.title
            subtitle = account.subtitle
        }
    }

    class AccountAdapter(context: Context, remoteAccounts: List<RemoteAccount>) : ArrayAdapter<RemoteAccount>(context, R.layout.dir_chooser_account_item, remoteAccounts) {
        override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {
            var cv = itemView
            // A recycled row is re-bound; a new row is inflated only when there is no view to
            // reuse.
            var binding = if (cv != null) DirChooserAccountItemBinding.bind(cv) else null
            if (binding == null) {
                val inflater = context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                binding = DirChooserAccountItemBinding.inflate(inflater, parent, false)
            }
            val account = getItem(position)
            binding.setAccountItem(AccountItem(account!!))
            binding.executePendingBindings()
            cv = binding.root
            return cv
        }

        /**
         * The spinner's open list uses the same row layout as the closed spinner.
         */
        override fun getDropDownView(position: Int, itemView: View?, parent: ViewGroup): View {
            return getView(position, itemView, parent)
        }

        /**
         * Linear scan by account id; TextUtils.equals also treats two nulls as equal. With ids [a,
         * b], "b" gives 1 and an unknown id gives -1.
         */
        fun findAccountPosition(accountId: String?): Int {
            for (i in 0 until count) {
                val account = getItem(i)
                if (account != null && TextUtils.equals(account.accountId, accountId)) {
                    return i
                }
            }
            return -1
        }
    }

    /**
     * Lives in the ViewModelProvider store, so these fields survive configuration changes. The
     * lateinit fields are set in onCreate and throw if read before that.
     */
    class RemoteViewModel : ViewModel() {
        var entries: List<RemoteRoot>? = null
        var progressDialog: RemoteDirChooser.NonCancelableProgressDialog? = null
        lateinit var remoteAccount: RemoteAccount
        lateinit var accountAdapter: AccountAdapter
    }

    private lateinit var remoteViewModel: RemoteViewModel
    private var pendingMessage: CharSequence? = null
    /**
     * Used only at the root level when the connection has account roots. listRoots is called once
     * until entries is cleared by an account switch. A RemoteException becomes a FetchResult
     * carrying the message instead of propagating.
     */
    private fun loadEntries(): DirChooser.FetchResult {
        val parentPath = rootPath
        try {
            val remoteEntries = remoteViewModel.entries
            if (remoteEntries == null) {
                remoteViewModel.entries = remoteClient.listRoots()
            }
            // return a copy
            val copy: MutableList<Any?> = ArrayList<Any?>(remoteViewModel.entries!!)
            // The cache and the result get a separate list, so later edits to cached entries leave
            // remoteViewModel.entries untouched.
            entriesCache[parentPath] = copy
            return DirChooser.FetchResult(parentPath, copy, null)
        } catch (e: RemoteException) {
            AppLog.error("Exception", e)
            return DirChooser.FetchResult(parentPath, null, e.message)
        }
    }

    /**
     * Read through the current account on every access, so after a spinner switch all calls go to
     * the new account's connection.
     */
    private val remoteClient: RemoteConnection
        get() = remoteViewModel.remoteAccount.remoteConnection

    /**
     * Only one dialog is kept. If building or showing it throws, the field goes back to null so a
     * later call can try again.
     */
    private fun showLoadingDialog() {
        if (remoteViewModel.progressDialog == null) {
            try {
                remoteViewModel.progressDialog = NonCancelableProgressDialog(this)
                remoteViewModel.progressDialog!!.setMessage(getString(R.string.loading_remote_folders))
                remoteViewModel.progressDialog!!.show()
            } catch (e: Exception) {
                remoteViewModel.progressDialog = null
            }
        }
    }

    /**
     * Dismiss failures are swallowed, and the reference is cleared in every case.
     */
    private fun dismissLoadingDialog() {
        if (remoteViewModel.progressDialog != null) {
            try {
                remoteViewModel.progressDialog!!.dismiss()
            } catch (e: Exception) {
            }
        }
        remoteViewModel.progressDialog = null
    }

    protected fun setPendingMessage(pendingMessage: CharSequence?) {
        this.pendingMessage = pendingMessage
    }

    override fun createAdapter(entries: MutableList<RemoteRoot>, usedEntries: Set<String?>): ArrayAdapter<*> {
        val currentPath = viewModel.currentPath
        // usedEntries is only passed on in the non-root branch.
        return if (rootPath == currentPath && remoteClient.hasAccountRoots()) {
            // The list of account roots gets its own adapter
            RemoteRootAdapter(this, entries)
        } else {
            super.createAdapter(entries, usedEntries)
        }
    }

    /**
     * A null name means the current path itself is created. Otherwise the name is joined with
     * exactly one slash: "/Docs/" or "/Docs" plus "New" both give "/Docs/New".
     */
    override fun createSubfolder(name: String?) {
        val currentPath = viewModel.currentPath
        var newPath = currentPath
        if (name != null) newPath = if (newPath.endsWith("/")) "$newPath$name" else "$newPath/$name"
        val parent = this
        val newPathFinal = newPath
        lifecycleScope.launch {
            parent.showLoadingDialog()
            // Authentication and folder creation run on the IO dispatcher; the dialog and
            // navigation stay on the main thread.
            val success = withContext(Dispatchers.IO) {
                try {
                    if (!parent.remoteClient.authenticate()) {
                        AppLog.error("Can't authenticate connection to {}", parent.remoteClient.remoteAccount.description)
                        return@withContext false
                    }
                    parent.remoteClient.createFolder(newPathFinal)
                    // The new name is added to the cached listing so it shows without a refetch.
                    // The comparator maps ".." to an empty string so it stays ahead of all other
                    // names, and the rest compare case-insensitively.
                    if (name != null) {
                        val currentEntries = entriesCache[viewModel.currentPath]
                        if (currentEntries != null) {
                            if (!currentEntries.contains(name)) {
                                currentEntries.add(name)
                                Collections.sort(currentEntries) { o1, o2 ->
                                    val s1 = if (".." == o1) "" else o1
                                    val s2 = if (".." == o2) "" else o2
                                    s1.toString().compareTo(s2.toString(), ignoreCase = true)
                                }
                            }
                        }
                    }
                    true
                } catch (dirExists: RemoteException) {
                    AppLog.error("Cannot create remote folder {}", newPathFinal, dirExists)
                    false
                }
            }
            parent.dismissLoadingDialog()
            if (success) {
                // On success the new folder becomes the current path and its contents are loaded.
                viewModel.currentPath = newPathFinal
                navigateTo(viewModel.currentPath)
            } else {
                val serviceName = parent.remoteViewModel.remoteAccount.cloudName
                val errorText = Phrase.from(parent, R.string.err_remote_cannot_create).put("cloud_name", serviceName).format().toString()
                // A disconnected account gets the missing-account message in front of the
                // service-specific error.
                val msg = if (!parent.remoteViewModel.remoteAccount.isConnected) getString(R.string.err_remote_cannot_create_missing_account) + "\n" + errorText else errorText
                UiUtils.showErrorDialog(parent, msg)
                // With a null name the failed folder was the current path itself, so the chooser
                // falls back to the root.
                if (name == null) {
                    viewModel.currentPath = rootPath
                    // the state may have been changed to its parent in navigateTo()
                    navigateTo(viewModel.currentPath)
                }
            }
        }
    }

    override fun openEntry(entry: String) {
        // The special cases below only apply when the connection exposes account roots; every
        // other case, and any case not matched inside, goes to super.openEntry.
        if (remoteClient.hasAccountRoots()) {
            val currentPath = viewModel.currentPath
            val atRootLevel = rootPath == currentPath
            if (atRootLevel) {
                // Root-level entries are matched by display name against the roots fetched in
                // loadEntries or fetchEntries.
                for (account in remoteViewModel.entries!!) {
                    if (account.displayName == entry) {
                        if (account === RemoteRoot.otherAccountsRoot) {
                            // go the remote root '/' when navigate to other accounts
                            viewModel.currentPath = "/"
                            navigateTo(viewModel.currentPath)
                            return
                        }
                        super.openEntry(account.id + ":")
                        return
                    }
                }
            } else if (viewModel.currentPath.endsWith(":")) {
                if ("..".equals(entry)) {
                    if (viewModel.currentPath.lastIndexOf("/") == 0) {
                        viewModel.currentPath = rootPath
                        navigateTo(viewModel.currentPath)
                        return
                    }
                } else {
                    // account folder entry
                    val name = RemoteRoot.rootName(entry)
                    // The entry is opened as a child of the root prefix only if "/" plus the entry
                    // equals the current path plus rootName(entry); otherwise it falls through to
                    // super.openEntry.
                    if ("/$entry" == viewModel.currentPath + name) {
                        viewModel.currentPath = viewModel.currentPath + name
                        navigateTo(viewModel.currentPath)
                        return
                    }
                }
            } else if (viewModel.currentPath == "/" && ".." == entry) {
                // when we are in path '/', pressing the '..' entry will return path to root folder
                viewModel.currentPath = rootPath
                navigateTo(viewModel.currentPath)
                return
            }
        }
        super.openEntry(entry)
    }

    override suspend fun fetchEntries(path: String?): DirChooser.FetchResult = withContext(Dispatchers.IO) {
        val parent = this@RemoteDirChooser
        var currentPath = path
        // At the root with account roots, the list of roots is shown instead of a folder listing.
        if (rootPath == currentPath) {
            // render the list of remote accounts
            if (remoteClient.hasAccountRoots()) return@withContext parent.loadEntries()

            // reset remote path to properly load remote entries since this remote account is no longer linked
            viewModel.currentPath = "/"
            currentPath = "/"
        }

        // Prevent sync while fetching folders
        val syncState = SyncState.getInstance()
        val syncEnabled = syncState.isSyncEnabled
        syncState.isSyncEnabled = false
        val dirEntries: MutableList<Any?> = ArrayList()
        try {
            // Make sure client is authenticated.
            if (!parent.remoteClient.authenticate()) {
                AppLog.error("Can't authenticate connection to {}", parent.remoteViewModel.remoteAccount.description)
                // A failed authentication gives a result with neither entries nor an error
                // message.
                return@withContext DirChooser.FetchResult(currentPath, null, null)
            }
            // Roots are loaded here too, so openEntry can match root entries even if loadEntries
            // never ran.
            val remoteEntries = parent.remoteViewModel.entries
            if (remoteEntries == null) {
                parent.remoteViewModel.entries = parent.remoteClient.listRoots()
            }
            val remoteFiles = parent.remoteClient.listEntries(currentPath, true)
            if (remoteFiles != null) {
                for (rf in remoteFiles) {
                    val nameNow = rf.name
                    // Names that are not NFC-normalized are only logged and are still listed
                    // unchanged.
                    if (!Normalizer.isNormalized(nameNow, Normalizer.Form.NFC)) AppLog.warn("Remote filename is not NFC-normalized: {}", rf.path)
                    dirEntries.add(nameNow)
                }
                Collections.sort(dirEntries) { o1, o2 -> o1.toString().compareTo(o2.toString(), ignoreCase = true) }
            }

            // add the parent entry which links to the parent folder
            if (currentPath != parent.rootPath) dirEntries.add(0, "..")
            // The listing is cached even when listEntries returned null, in which case it holds at
            // most "..".
            parent.entriesCache[currentPath] = dirEntries
            DirChooser.FetchResult(currentPath, dirEntries, null)
        } catch (e: RemoteException) {
            DirChooser.FetchResult(currentPath, null, e.message)
        } finally {
            syncState.isSyncEnabled = syncEnabled
        }
    }

    override fun navigateTo(entry: String) {
        super.navigateTo(entry)
        // The header shows the connection's display form of the path rather than the raw path.
        binding.currentDir.setText(remoteClient.getDisplayPath(viewModel.currentPath))
    }

    override fun doSelect(view: View) {
        val resultIntent = Intent()
        // The caller gets the account id and the raw current path under these two extra keys.
        resultIntent.putExtra("currentAccountId", remoteViewModel.remoteAccount.accountId)
        resultIntent.putExtra("selectedDir", viewModel.currentPath)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun getPendingMessage(): CharSequence? {
        return pendingMessage
    }

    override fun getParentPath(): String {
        val currentPath = viewModel.currentPath
        // Backslashes become slashes first, so "\\Books\\Novels" and "/Books/Novels" both give
        // "/Books".
        val p = currentPath.replace('\\', '/')
        val i = p.lastIndexOf('/')
        if (i > 0) {
            // ascend from current directory to its parent
            return p.substring(0, i)
        }
        if (remoteClient.hasAccountRoots()) {
            val name = RemoteRoot.rootName(p)
            // For a top-level "/Books" with an ordinary root name, the parent is the account root
            // "/". Special roots ascend to the text up to and including their last colon.
            if (name.isEmpty() || !(RemoteRoot.isSystemRootPath(p) || RemoteRoot.isSharedRootPath(p) || RemoteRoot.isReservedPath(p) || RemoteRoot.isForbiddenPath(p) || RemoteRoot.isRestrictedPath(p))) {
                // handle remote folder e.g. '/Books'
                if (i == 0) {
                    // ascend from remote folder to account root '/'
                    return "/"
                }
            } else {
                // special account root folders contain ':', ascend to the part up to and including it
                val colon = p.lastIndexOf(':')
                if (colon > 0) {
                    return p.substring(0, colon + 1)
                }
            }
        }

        // Everything else goes to the root. For example, "/" without account roots has i = 0, so
        // it returns "/".
        return rootPath
    }

    override fun getRootPath(): String {
        // "" stands for the list of account roots; without them, the remote "/" is the root.
        return if (remoteClient.hasAccountRoots()) "" else "/"
    }

    /**
     * Built lazily once per account, since the account switch resets it to null. It holds the
     * lowercased remote folders of this account's sync pairs, lowercased with the default locale.
     */
    override fun getReservedNames(): MutableList<String?> {
        if (viewModel.reservedNames == null) {
            viewModel.reservedNames = ArrayList()

            // remote folders already used by sync pairs of this account
            val accountId = remoteViewModel.remoteAccount.accountId
            for (pair in SyncAccountStore.syncPairs) {
                if (TextUtils.equals(accountId, pair.remoteAccountId)) {
                    viewModel.reservedNames?.add(pair.remoteFolder.lowercase(Locale.getDefault()))
                }
            }
        }
        return viewModel.reservedNames!!
    }

    /**
     * A path ending in ":" is invalid when its only slash is at index 0 ("/x:"), and valid without
     * a leading slash ("x:"). Other paths are invalid only when reserved and directly under "/".
     */
    override fun isValidPath(path: String): Boolean {
        if (path.isEmpty()) return false
        return if (path.endsWith(":")) {
            path.lastIndexOf("/") != 0
        } else !(RemoteRoot.isReservedPath(path) && path.lastIndexOf("/") == 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model and account are set up before super.onCreate, because the overrides here
        // read them.
        remoteViewModel = ViewModelProvider(this)[RemoteViewModel::class.java]
        // A saved state wins over the launch intent's extras.
        val extras = savedInstanceState ?: intent.extras
        var currentAccountId = extras?.getString("currentAccountId")

        // Ensure that we display valid account. We may not have this ID anymore
        val accounts = RemoteAccount.remoteAccounts
        var account = if (currentAccountId != null) RemoteAccount.getRemoteAccount(currentAccountId) else null
        // An unknown or missing id falls back to the first linked account.
        if (account == null && accounts.size > 0) {
            // no remote account is linked with current account ID, set one
            account = accounts[0]
        }

        // Prevent continuing if no remote accounts exists
        if (account == null) {
            // With no accounts, super.onCreate still runs, with its exceptions ignored, before
            // finish, because an activity must call it.
            try {
                super.onCreate(savedInstanceState)
            } catch (e: Exception) { // ignore any exceptions when starting activity
            }
            finish()
            return
        }
        remoteViewModel.remoteAccount = account
        remoteViewModel.accountAdapter = AccountAdapter(this, accounts)
        super.onCreate(savedInstanceState)
        setTitle(R.string.remotefolder_chooser_title)
        TextViewUtils.setDrawableStart(binding.currentDir, remoteViewModel.remoteAccount.iconResId, 0)

        // Customize the account dropdown list
        if (accounts.size > 1) {
            binding.accountSelector.visibility = View.VISIBLE
            binding.accountSpinner.adapter = remoteViewModel.accountAdapter
            val index = remoteViewModel.accountAdapter.findAccountPosition(remoteViewModel.remoteAccount.accountId)
            // The current account is selected before the listener is attached. A later callback
            // for the same account is a no-op because of the id check below.
            if (index >= 0) binding.accountSpinner.setSelection(index)
            binding.accountSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    AppLog.debug("RemoteDirChooser.account.onItemSelected: position={}", position)
                    val account = remoteViewModel.accountAdapter.getItem(position)
                    if (account != null) {
                        TextViewUtils.setDrawableStart(binding.currentDir, account.iconResId, 0)
                        val currentAccountId = account.accountId
                        // Switching accounts clears the reserved names, the cache, the roots and
                        // the path, so nothing from the old account is shown; then it reloads from
                        // the new root.
                        if (!TextUtils.equals(currentAccountId, remoteViewModel.remoteAccount.accountId)) {
                            // Reset all states
                            remoteViewModel.remoteAccount = account
                            viewModel.reservedNames = null
                            viewModel.entriesCache = HashMap()
                            remoteViewModel.entries = null
                            viewModel.currentPath = rootPath
                            navigateTo(viewModel.currentPath)
                        }
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    AppLog.debug("RemoteDirChooser.account.onNothingSelected")
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate through savedInstanceState, so the same account is restored after
        // recreation.
        outState.putString("currentAccountId", remoteViewModel.remoteAccount.accountId)
    }

    override fun onStop() {
        // Clearing the dialog here stops a recreated activity from finding a dialog tied to this
        // instance in the view model.
        dismissLoadingDialog()
        super.onStop()
    }

    override fun validatePath(path: String): Boolean {
        // Each check that rejects a path sets its own message, and a valid path leaves none. The
        // checks run in order, so reserved is reported before forbidden and restricted.
        setPendingMessage(null)
        if (path.isEmpty()) return false
        if (path.endsWith(":") && path.lastIndexOf("/") == 0) {
            return false
        }
        if (RemoteRoot.isReservedPath(path) && !settings.isReservedNameAllowed) {
            setPendingMessage(getString(R.string.err_name_reserved_on_remote))
            return false
        }
        if (RemoteRoot.isForbiddenPath(path) && !settings.isReservedNameAllowed) {
            setPendingMessage(getString(R.string.err_name_forbidden_on_remote))
            return false
        }
        if (RemoteRoot.isRestrictedPath(path) && !settings.isReservedNameAllowed) {
            setPendingMessage(getString(R.string.err_name_restricted_on_remote))
            return false
        }
        if (path == "/" && !settings.isRootFolderAllowed) {
            val serviceName = remoteViewModel.remoteAccount.cloudName
            setPendingMessage(Phrase.from(this, R.string.err_root_not_allowed).put("cloud_name", serviceName).format().toString())
            return false
        }
        // Even when reserved names are allowed, a reserved name directly under "/" is still
        // rejected, and no message is set.
        return !(RemoteRoot.isReservedPath(path) && path.lastIndexOf("/") == 0)
    }
}
