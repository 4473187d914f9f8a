package com.cylenex.autosync.setup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.res.AccountAddedEvent
import app.res.Analytics
import app.res.EventBusProvider
import app.res.RemoteAccount
import app.res.SetupActivityBinding
import app.res.SetupConnectAccountFragmentBinding
import com.cylenex.autosync.R
import com.cylenex.autosync.app.BaseActivity
import com.cylenex.autosync.app.MainActivity
import com.cylenex.autosync.app.StoragePermission
import com.cylenex.autosync.folderpair.FolderPairEditActivity
import com.cylenex.autosync.settings.ConnectAccountActivity
import com.cylenex.autosync.sync.SyncAccountStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * First-run setup: connect an account, then create the test folder pair, set up one's own pair
 * or skip. Setup ends by clearing the settings' setup flag and opening MainActivity.
 */
class SetupActivity : BaseActivity() {

    private lateinit var binding: SetupActivityBinding
    private var testFolderPairSetup: TestFolderPairSetup? = null
    // The test pair waits for the storage permission when the user has not granted it yet
    private var testPairPending = false

    /** The connect-account step: its button opens ConnectAccountActivity. */
    class ConnectAccountFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val binding = SetupConnectAccountFragmentBinding.inflate(inflater, container, false)
            binding.connectAccountButton.setOnClickListener {
                Analytics.logEvent("setup-connect-account")
                startActivity(Intent(requireContext(), ConnectAccountActivity::class.java))
            }
            return binding.root
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SetupActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // As on the old done screen, Back does not leave setup half-done
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        })
        testPairPending = savedInstanceState?.getBoolean("testPairPending") ?: false
        EventBusProvider.unsafeGet().register(this)
        if (savedInstanceState == null) {
            showStep(if (RemoteAccount.accountCount() == 0) ConnectAccountFragment() else FolderPairSetup())
        }
    }

    override fun onResume() {
        super.onResume()
        // An account connected in the sign-in screen while setup waited on its first step
        val current = supportFragmentManager.findFragmentById(R.id.setupContent)
        if (current is ConnectAccountFragment && RemoteAccount.accountCount() > 0) {
            showStep(FolderPairSetup())
        }
        StoragePermission.checkGranted(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("testPairPending", testPairPending)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        EventBusProvider.unsafeGet().unregister(this)
        testFolderPairSetup?.cancel()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        StoragePermission.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun showStep(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.setupContent, fragment).commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountConnected(event: AccountAddedEvent) {
        Analytics.logEvent("setup-account-connected")
        showStep(FolderPairSetup())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetupFolderPair(event: FolderPairSetup.SetupFolderPairEvent) {
        showStep(FolderPairChoice())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetupTestSyncPair(event: FolderPairChoice.TestSyncPairEvent) {
        Analytics.logEvent("setup-test-pair")
        if (StoragePermission.isGranted(this)) {
            createTestPair()
        } else {
            testPairPending = true
            StoragePermission.request(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStoragePermissionGranted(event: StoragePermission.GrantedEvent) {
        if (testPairPending) {
            testPairPending = false
            createTestPair()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetupMyOwnFolderPair(event: FolderPairChoice.MyOwnFolderPairEvent) {
        Analytics.logEvent("setup-own-pair")
        // The pair editor takes the place of the old local dir / remote dir / method steps
        ownPairLauncher.launch(Intent(this, FolderPairEditActivity::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetupSkipFolderPair(event: FolderPairChoice.SkipFolderPairEvent) {
        Analytics.logEvent("setup-skip-pair")
        finishSetup()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetupDone(event: TestFolderPairSetup.SetupDoneEvent) {
        testFolderPairSetup = null
        if (event.succeeded) {
            finishSetup()
        } else {
            binding.setupProgress.visibility = View.GONE
            showStep(FolderPairChoice.withError(event.message))
        }
    }

    private fun createTestPair() {
        if (testFolderPairSetup != null) return
        binding.setupProgress.visibility = View.VISIBLE
        testFolderPairSetup = TestFolderPairSetup(applicationContext).also { it.start() }
    }

    /** The editor hands back the saved pair as it does to the folder pairs page (101, under "folderPair"). */
    private val ownPairLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 101) {
            SyncAccountStore.deserialize(result.data?.getStringExtra("folderPair"))?.let { SyncAccountStore.save(it) }
            finishSetup()
        }
    }

    /** Setup is over: the flag is cleared and MainActivity opens. */
    private fun finishSetup() {
        settings.setSetupRequired(false)
        Analytics.logEvent("setup-goto-main")
        val main = Intent(this, MainActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task
        main.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(main)
        finish()
    }
}
