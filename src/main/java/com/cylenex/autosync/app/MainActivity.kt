/*
 * Main screen activity. It shows a swipeable pager of status, sync history and folder pairs pages,
 * plus a fourth page that is a banner in one layout and an upgrade page in the other (only when
 * unlicensed). onCreate picks one of two layouts, wires the shared action buttons into the
 * fragments and sets up ads and the in-app update listener. onStart registers for bus events,
 * redirects to setup or launch screens and checks for updates. onResume runs a chain of prompts
 * (uninstall, permission or review dialog, location, first-sync dialog, notices, rating, store
 * review) and triggers a sync check. Page changes drive the action buttons, the history toolbar,
 * screen analytics and interstitial ads.
 */
package com.cylenex.autosync.app

import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.cylenex.autosync.R
import com.cylenex.autosync.ads.AdManager
import com.cylenex.autosync.ads.InterstitialAdManager
import com.cylenex.autosync.folderpair.FolderPairsFragment
import com.cylenex.autosync.settings.SettingsActivity
import com.cylenex.autosync.settings.SettingsSupportFragment
import com.cylenex.autosync.setup.SetupActivity
import com.cylenex.autosync.status.StatusFragment
import com.cylenex.autosync.sync.SyncAccountStore
import com.cylenex.autosync.sync.SyncEnvironment
import com.cylenex.autosync.sync.SyncState
import com.cylenex.autosync.sync.SyncTrigger
import com.cylenex.autosync.syncevent.SyncEventFragment
import com.cylenex.autosync.util.AppActions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.preference.PreferenceManager
import android.view.Menu
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.res.AppContext
import app.res.AppLaunchState
import app.res.AppLog
import app.res.BannerFragment
import app.res.BatteryOptimizationChecker
import app.res.DeviceSupport
import app.res.DialogHelper
import app.res.FocusSyncHistoryTabEvent
import app.res.Purchases
import app.res.LocationPromptDialog
import app.res.MainThreadRunner
import app.res.PhoneLayoutBinding
import app.res.RatingPrompt
import app.res.StartupTracker
import app.res.TabletLayoutBinding
import java.util.concurrent.TimeUnit

/**
 * Listens for preference changes (registered in onCreate, unregistered in onDestroy) and for
 * in-app update install states (registered on the update manager in onCreate, unregistered in
 * onDestroy).
 */
class MainActivity : BaseActivity(),
    SharedPreferences.OnSharedPreferenceChangeListener,
    InstallStateUpdatedListener {

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var prefs: SharedPreferences
    /**
     * Shared sync state singleton, fetched in onCreate and queried for syncing, consent and error
     * flags.
     */
    lateinit var syncState: SyncState

    /**
     * Each of these four lazy fragments first looks for an instance the fragment manager already
     * holds, for example one restored after recreation, and creates a new one only if none is
     * found, so the buttons get wired to the instance the pager shows.
     */
    private val statusFragment: StatusFragment   by lazy {
        supportFragmentManager.fragments
            .firstOrNull { it is StatusFragment } as? StatusFragment ?: StatusFragment()
    }
    private val syncEventFragment: SyncEventFragment    by lazy {
        supportFragmentManager.fragments
            .firstOrNull { it is SyncEventFragment } as? SyncEventFragment ?: SyncEventFragment()
    }
    private val folderPairsFragment: FolderPairsFragment    by lazy {
        supportFragmentManager.fragments
            .firstOrNull { it is FolderPairsFragment } as? FolderPairsFragment ?: FolderPairsFragment()
    }
    private val bannerFragment: BannerFragment by lazy {
        supportFragmentManager.fragments
            .firstOrNull { it is BannerFragment } as? BannerFragment ?: BannerFragment()
    }

    /**
     * Exactly one of these two bindings is set in onCreate and the other stays null; the rest of
     * the class tests them to know which layout is active.
     */
    private var phoneBinding: PhoneLayoutBinding? = null
    private var tabletBinding: TabletLayoutBinding? = null

    /**
     * Set by whichever layout setup runs; onSharedPreferenceChanged checks isInitialized before
     * touching it.
     */
    private lateinit var fragmentPager: ViewPager2

    private lateinit var adManager: InterstitialAdManager
    /**
     * True until the first onPageSelected callback, which fires when the adapter is attached; that
     * first call must not show an interstitial.
     */
    private var initialPageSelect = true
    /**
     * Set by checkBatteryOptimizationKill during onCreate and consumed once by showPendingNotice.
     */
    private var batteryOptimizationNoticePending = false

    private lateinit var appUpdateManager: AppUpdateManager

    private lateinit var permissionHelper: PermissionDialogHelper
    /**
     * Dialog references: null means no such dialog is tracked. onResume runs its later prompts
     * only when all of them are null.
     */
    private var storagePermissionDialog: Dialog? = null
    private var permissionDialog: LocationPromptDialog? = null
    private var reviewDialog: Dialog? = null

    private val permissionsRequester = LocationPermissions(this)
    private var locationDialog: LocationPromptDialog? = null
    /**
     * Earliest time (epoch millis) for the next location prompt. 0 lets the first check prompt at
     * once; kept only in memory, so a new activity instance starts at 0 again.
     */
    private var nextLocationPromptTime = 0L
    /**
     * Time of the last completed store review flow; in memory only, so 0 on each new instance and
     * the first weekly check passes.
     */
    private var lastReviewTime = 0L

    // Pager adapter over a fixed list of fragments
    private class FragmentTabAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        /**
         * List order is the page order: the position passed by the pager indexes straight into
         * this list.
         */
        private val fragments = ArrayList<Fragment>()

        override fun getItemCount(): Int = fragments.size

        /**
         * Returns the stored instance rather than building a new one, so the pager hosts the same
         * fragments the activity wired buttons into.
         */
        override fun createFragment(position: Int): Fragment = getFragment(position)

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the added fragments; callers
         * pass the pager's current item.
         */
        fun getFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    private lateinit var pagerAdapter: FragmentTabAdapter

    /**
     * Only the DOWNLOADED state acts; downloading, installing, failed and other states are ignored
     * here.
     */
    fun onInstallStateUpdated(installState: InstallState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar()
        }
    }

    /**
     * Listener entry point from the update manager; it forwards to onInstallStateUpdated.
     */
    override fun onStateUpdate(state: InstallState) {
        onInstallStateUpdated(state)
    }

    /**
     * With immediate updates preferred the downloaded update installs at once. Otherwise an
     * indefinite snackbar waits for the user to tap install.
     */
    private fun showUpdateSnackbar() {
        if (AppUpdateSettings.preferImmediateUpdate()) {
            // Immediate updates are installed right away
            appUpdateManager.completeUpdate()
        } else {
            // The snackbar anchors to the tablet main content if that layout is active, else to
            // the phone tabs content; the !! relies on onCreate having set one of the two
            // bindings.
            val headerView: ViewGroup = tabletBinding?.mainContent
                ?: phoneBinding!!.tabsContent
            // LENGTH_INDEFINITE keeps the message up until the action is tapped or it is
            // dismissed.
            Snackbar.make(headerView, R.string.message_update_downloaded, Snackbar.LENGTH_INDEFINITE).apply {
                setAction(R.string.action_install_update) { completeAppUpdate(it) }
                setActionTextColor(ResourcesCompat.getColor(resources, R.color.snackbar_action_text, null))
                view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                    ?.maxLines = 5 // Allow up to 5 lines of message text
                show()
            }
        }
    }

    /**
     * Same completion call as the immediate path; the view argument is only there to fit the click
     * lambda.
     */
    private fun completeAppUpdate(@Suppress("UNUSED_PARAMETER") view: View) {
        appUpdateManager.completeUpdate()
    }

    /**
     * Order matters: the battery kill check runs before the layout so its flag is ready for
     * onResume, a layout must exist before ads and the update listener, and permissionHelper must
     * be built before onResume uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered with the app before super.onCreate runs.
        SyncApp.register(this)
        super.onCreate(savedInstanceState)
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        syncState = SyncState.getInstance()

        checkBatteryOptimizationKill()

        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // The package name comparison decides the layout. A match builds the phone layout, which
        // itself switches between bottom navigation and a rail by width; any other package builds
        // the tabbed tablet layout.
        if (TextUtils.equals(this.packageName, "com.cylenex.autosync")) {
            setupPhoneLayout()
        } else {
            setupTabletLayout()
        }

        // Registered after the layout so the pager exists by the time a change arrives.
        prefs.registerOnSharedPreferenceChangeListener(this)
        AdManager.INSTANCE.initConsent(this)
        adManager = InterstitialAdManager.getInstance()
        // Loads an interstitial in advance only when ads are enabled, so later showAdIfWanted
        // calls have one ready.
        if (appState.adsEnabled()) {
            adManager.preloadAd()
        }

        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Pairs with unregisterListener in onDestroy; install state changes arrive in
        // onStateUpdate.
        appUpdateManager.registerListener(this)

        permissionHelper = PermissionDialogHelper(this)
    }

    /**
     * Builds the phone layout: one pager, one set of shared buttons and either a bottom bar or a
     * navigation rail chosen by screen width.
     */
    private fun setupPhoneLayout() {
        val binding = PhoneLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        phoneBinding = binding

        setSupportActionBar(binding.toolbar)

        // Connect the status, sync history and folder pairs fragments with their buttons
        statusFragment.setPrimaryButton(binding.firstButton)
        statusFragment.setSecondaryButton(binding.secondButton)
        syncEventFragment.primaryFab = binding.firstButton
        syncEventFragment.secondaryFab = binding.secondButton
        folderPairsFragment.setFab(binding.folderPairsButton)

        binding.firstButton.setOnClickListener { onFirstButtonClicked(it) }
        binding.secondButton.setOnClickListener { onSecondButtonClicked(it) }
        binding.folderPairsButton.setOnClickListener { openFolderPairsFromPhone(it) }

        // Page order fixes the positions used everywhere: 0 status, 1 sync history, 2 folder
        // pairs, 3 banner.
        pagerAdapter = FragmentTabAdapter(this).apply {
            addFragment(statusFragment)
            addFragment(syncEventFragment)
            addFragment(folderPairsFragment)
            addFragment(bannerFragment)
        }
        fragmentPager = binding.fragmentPager.apply { adapter = pagerAdapter }

        // Below 600dp width the bottom bar is shown and swiping between pages follows the
        // preference (default off). At 600dp or wider the rail is shown and swiping keeps the
        // pager's default until the preference changes.
        val isPhone = resources.configuration.screenWidthDp < 600
        if (isPhone) {
            binding.bottomNav.visibility = View.VISIBLE
            binding.bottomNavDivider.visibility = View.VISIBLE
            binding.navRail.visibility = View.GONE
            fragmentPager.isUserInputEnabled = prefs.getBoolean("PREF_SWIPE_TO_SWITCH_TAB", false)
        } else {
            binding.bottomNav.visibility = View.GONE
            binding.bottomNavDivider.visibility = View.GONE
            binding.navRail.visibility = View.VISIBLE
        }

        // Both the bottom bar and the rail share the same menu ids, so the rest of the code treats
        // whichever is visible the same way.
        val bottomNav = if (binding.bottomNav.visibility == View.VISIBLE) {
            binding.bottomNav
        } else {
            binding.navRail
        }
        // Returning true tells the view to mark the tapped item as selected.
        val bottomNavItemSelectedListener =
            NavigationBarView.OnItemSelectedListener { item ->
                onBottomNavItemSelected(item.itemId); true
            }
        bottomNav.setOnItemSelectedListener(bottomNavItemSelectedListener)

        // Keeps the navigation, title, toolbar style, buttons and ads in step with the page,
        // whether the change came from a swipe or a nav tap.
        fragmentPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                logScreenView()
                updateHistoryToolbar()
                updateActionButtons()

                // Detach OnItemSelectedListener while the selection follows the page
                bottomNav.setOnItemSelectedListener(null)

                // Setting selectedItemId would otherwise call onBottomNavItemSelected, which on
                // the current page scrolls to the top; the listener is detached just above so a
                // swipe only moves the highlight.
                val titleId = when (position) {
                    0 -> {
                        bottomNav.selectedItemId = R.id.nav_status
                        R.string.title_main
                    }
                    1 -> {
                        bottomNav.selectedItemId = R.id.nav_sync_history
                        R.string.title_sync_history
                    }
                    2 -> {
                        bottomNav.selectedItemId = R.id.nav_folder_pairs
                        R.string.title_folder_pairs
                    }
                    3 -> {
                        bottomNav.selectedItemId = R.id.nav_banner
                        // The banner page has no title of its own and reuses the main title.
                        R.string.title_main
                    }
                    else -> R.string.title_main
                }
                setTitle(titleId)

                // Use the elevated toolbar style for the sync history and folder pairs pages
                val isElevatedMode = position == 1 || position == 2
                // Position 1 or 2 gives the elevated title style, for example a swipe to folder
                // pairs (2) switches to ToolbarElevated and a swipe back to status (0) restores
                // ToolbarDefault.
                binding.toolbar.setTitleTextAppearance(
                    this@MainActivity,
                    if (isElevatedMode) R.style.ToolbarElevated
                    else R.style.ToolbarDefault
                )

                // Re-attach OnItemSelectedListener
                bottomNav.setOnItemSelectedListener(bottomNavItemSelectedListener)

                // Expand the app bar
                binding.appBar.setExpanded(true, true)

                // request an interstitial ad (unless this call is for the initial page select)
                if (appState.adsEnabled() && !initialPageSelect) {
                    adManager.showAdIfWanted(this@MainActivity)
                }
                // Cleared after the first callback so every later page change may request an ad.
                initialPageSelect = false
            }
        })
    }

    /**
     * Tapping the item of the current page scrolls that page to the top and expands the app bar;
     * tapping another item only sets the page, and onPageSelected does the rest. Does nothing
     * outside the phone layout.
     */
    private fun onBottomNavItemSelected(selectedItemId: Int) {
        val binding = phoneBinding ?: return

        when (selectedItemId) {
            R.id.nav_status -> {
                if (fragmentPager.currentItem == 0) {
                    statusFragment.scrollToTop(); binding.appBar.setExpanded(
                        true,
                        true
                    )
                } else {
                    fragmentPager.currentItem = 0
                }
            }

            R.id.nav_sync_history -> {
                if (fragmentPager.currentItem == 1) {
                    syncEventFragment.scrollToTop()
                    binding.appBar.setExpanded(true, true)
                } else {
                    fragmentPager.currentItem = 1
                }
            }

            R.id.nav_folder_pairs -> {
                if (fragmentPager.currentItem == 2) {
                    folderPairsFragment.scrollToTop()
                    binding.appBar.setExpanded(true, true)
                } else {
                    fragmentPager.currentItem = 2
                }
            }

            // The banner page has nothing to scroll, so reselecting it does nothing.
            R.id.nav_banner -> {
                if (fragmentPager.currentItem != 3) {
                    fragmentPager.currentItem = 3
                }
            }
        }
    }

    /**
     * Builds the tablet layout: top tabs over the pager, with a fourth upgrade page only when the
     * app is not licensed. onResume treats a page count of 4 on a licensed app as an upgrade that
     * happened after this layout was built.
     */
    private fun setupTabletLayout() {
        val binding = TabletLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tabletBinding = binding

        setSupportActionBar(binding.toolbar)

        // Connect status fragment with control buttons
        statusFragment.setPrimaryButton(binding.firstButton)
        statusFragment.setSecondaryButton(binding.secondButton)
        syncEventFragment.primaryFab = binding.firstButton
        syncEventFragment.secondaryFab = binding.secondButton
        folderPairsFragment.setFab(binding.folderPairsButton)

        binding.firstButton.setOnClickListener { onTabletFirstButtonClicked(it) }
        binding.secondButton.setOnClickListener { onTabletSecondButtonClicked(it) }
        binding.folderPairsButton.setOnClickListener { openFolderPairsFromTablet(it) }

        pagerAdapter = FragmentTabAdapter(this).apply {
            addFragment(statusFragment)
            addFragment(syncEventFragment)
            addFragment(folderPairsFragment)
            if (!appState.isLicensed()) {
                // A restored UpgradeFragment is reused if present; a newly created one gets the
                // showMenu argument set to true.
                val fragment = supportFragmentManager.fragments
                    .firstOrNull { it is UpgradeFragment } as? UpgradeFragment ?: UpgradeFragment()
                    .apply {
                        arguments = Bundle().apply { putBoolean("showMenu", true) }
                    }
                addFragment(fragment)
            }
        }
        fragmentPager = binding.fragmentPager.apply { adapter = pagerAdapter }
        // Unlike the phone layout there is no nav bar to sync here; the tabs follow the pager
        // through TabLayoutMediator.
        fragmentPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                logScreenView()
                updateHistoryToolbar()
                updateActionButtons()

                // request an interstitial ad (unless this call is for the initial page select)
                if (appState.adsEnabled() && !initialPageSelect) {
                    adManager.showAdIfWanted(this@MainActivity)
                }
                initialPageSelect = false
            }
        })

        binding.tabs.apply {
            tabMode = TabLayout.MODE_SCROLLABLE
            // Selecting a tab scrolls its page to the top; the upgrade page (3) has no scroll
            // action and reselecting a tab does nothing.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    when (tab.position) {
                        0 -> {
                            statusFragment.scrollToTop()
                        }
                        1 -> {
                            syncEventFragment.scrollToTop()
                        }
                        2 -> {
                            folderPairsFragment.scrollToTop()
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })

            // Needs the pager adapter set first, as done above; TabLayoutMediator refuses to
            // attach to a ViewPager2 without an adapter. Positions above 3 keep an unlabeled tab.
            TabLayoutMediator(this, fragmentPager) { tab, position ->
                val stringId = when (position) {
                    0 -> R.string.tab_status
                    1 -> R.string.tab_sync_history
                    2 -> R.string.title_folder_pairs
                    3 -> R.string.tab_upgrade
                    else -> return@TabLayoutMediator // Ignore others
                }
                tab.setText(stringId)
            }.attach()
        }
    }

    /**
     * Both action buttons in both layouts lead to requestSyncStart, which itself decides between
     * starting and stopping.
     */
    private fun onTabletFirstButtonClicked(view: View) = requestSyncStart()

    private fun onTabletSecondButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) =
        requestSyncStart()

    /**
     * Opening a folder pair goes out as a bus event instead of a direct call, for whoever
     * subscribes to FolderPairsFragment.OpenRequest.
     */
    private fun openFolderPairsFromTablet(@Suppress("UNUSED_PARAMETER") v: View) =
        EventBus.getDefault().post(FolderPairsFragment.OpenRequest())

    /**
     * Called through MainThreadRunner from onResume so the refresh runs after the current work on
     * the main thread.
     */
    private fun refreshFolderPairs() = folderPairsFragment.refresh()

    private fun onFirstButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) =
        requestSyncStart()

    private fun onSecondButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) =
        requestSyncStart()

    private fun openFolderPairsFromPhone(@Suppress("UNUSED_PARAMETER") v: View) =
        EventBus.getDefault().post(FolderPairsFragment.OpenRequest())

    /**
     * Nothing happens while a consent is pending. Otherwise a running sync is cancelled, or the
     * sync dialog is shown and its callback may show an interstitial.
     */
    private fun requestSyncStart() {
        if (syncState.hasPendingConsent()) return
        // While a sync is running, the button stops it. When idle, it shows a dialog and may show
        // an interstitial from the dialog callback.
        if (syncState.isSyncing()) {
            syncState.cancelSync()
        } else {
            AppActions.showDialog(this, null) { _, _ ->
                adManager.showAdIfWanted(this)
            }
        }
    }

    /**
     * Registers on the bus before any redirect; onStop unregisters it. Setup has priority over the
     * first-launch hand-off, and both finish this activity and skip the update check.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

        if (settings.isSetupRequired()) {
            val intent = Intent(this, SetupActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        // A launch count of 0 means first launch; any other count continues normally.
        when (AppLaunchState.launchCount()) {
            0 -> {
                // Hand over to the launch activity and quit this activity
                val intent = Intent(this, AppNavigator.launchActivityClass())
                startActivity(intent)
                finish()
                return
            }
        }

        updateHistoryToolbar()
        updateActionButtons()

        // Check for an app update when in-app updates are enabled
        if (AppUpdateSettings.isInAppUpdateEnabled()
            && (AppUpdateSettings.preferImmediateUpdate()
                    || (AppUpdateSettings.isFlexibleUpdateAllowed() && AppUpdateSettings.isUpdatePromptDue()))
        ) {
            // Asynchronous lookup; only a success listener is attached, so a failed lookup does
            // nothing here.
            val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
            appUpdateInfoTask.addOnSuccessListener { handleAppUpdateInfo(it) }
        }
    }

    /**
     * Two independent checks: an already downloaded update gets the install offer, and a newly
     * available update of the chosen type starts the update flow.
     */
    private fun handleAppUpdateInfo(info: AppUpdateInfo) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            // An update was already downloaded, offer to install it
            showUpdateSnackbar()
        }

        // The same preference picks both the update type here and the immediate-install path in
        // showUpdateSnackbar.
        val updateType =
            if (AppUpdateSettings.preferImmediateUpdate()) AppUpdateType.IMMEDIATE
            else AppUpdateType.FLEXIBLE
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType)) {
            // An update is available and the update type is allowed: start the update flow
            startAppUpdateFlow(info, updateType)
        }
    }

    /**
     * Request code 1 matches the check in onActivityResult; a failure to launch the flow is only
     * logged.
     */
    private fun startAppUpdateFlow(info: AppUpdateInfo, updateType: Int) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                info,
                this,
                AppUpdateOptions.defaultOptions(updateType),
                1
            )
        } catch (e: IntentSender.SendIntentException) {
            AppLog.error("Failed to start app update flow", e)
        }
    }

    /**
     * Results for request code 1 are consumed here and never passed to super. Only a cancel
     * records a decline; success does nothing and any other code is logged as a failure.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            when (resultCode) {
                RESULT_OK -> { /* empty */
                }

                RESULT_CANCELED -> {
                    AppLog.info("User declined to update app")
                    AppUpdateSettings.recordUpdateDeclined()
                }

                else -> {
                    AppLog.error("Update flow failed! Result code: $resultCode")
                }
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Marks the history page hidden before unregistering from the bus, the reverse of onStart.
     */
    override fun onStop() {
        syncEventFragment.setVisibleToUser(false)
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Undoes the two registrations made in onCreate.
     */
    override fun onDestroy() {
        appUpdateManager.unregisterListener(this)
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    /**
     * If a licensed tablet still has the four-page adapter, the upgrade message is shown and the
     * rest of resume is skipped, since the upgrade page no longer applies.
     */
    override fun onResume() {
        super.onResume()

        if (appState.isLicensed() && tabletBinding != null) {
            val adapter = fragmentPager.adapter
            if (adapter != null && adapter.itemCount == 4) {
                AppNavigator.showMessage(this, getString(R.string.message_upgrade_detected))
                return
            }
        }

        // Logs only; the result does not change any later step.
        logVpnStatus()

        StartupTracker.reset()
        // Foreground is flagged before refreshState so the refreshed state sees it.
        syncState.setInForeground(true)
        syncState.refreshState()
        // A setup error shows a non-cancelable dialog whose only button uninstalls the app and
        // finishes; returning here skips every later prompt and the sync trigger.
        if (syncState.hasSetupError()) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.title_uninstall)
                .setMessage(R.string.message_uninstall)
                .setPositiveButton(R.string.action_uninstall) { _, _ ->
                    val uninstallIntent =
                        Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName"))
                    startActivity(uninstallIntent)
                    finish()
                }
                .setCancelable(false)
                .show()
            return
        }

        // Only the tablet layout takes its title from appState; the phone layout sets titles per
        // page in onPageSelected.
        if (phoneBinding == null) {
            title = appState.title()
        }

        // Preload ad for interstitial
        if (appState.adsEnabled()) {
            adManager.preloadAd()
        }

        // Only has an effect when the folder pairs page (2) is showing.
        refreshSyncActions()

        // See if permission dialog needs to be shown
        if (PermissionDialogHelper.needsDialog()) {
            storagePermissionDialog?.apply { if (isShowing) dismiss() }
            storagePermissionDialog = null

            reviewDialog = DialogHelper.showReviewDialog(this) {
                // Forget the dialog once it is closed
                reviewDialog = null
            }
        } else {
            // apply returns the dialog itself, so the run branch executes only when
            // storagePermissionDialog was null.
            storagePermissionDialog?.apply {
                // If dialog has been created but not showing
                if (!isShowing)
                    storagePermissionDialog = permissionHelper.createPermissionDialog()
            } ?: run {
                storagePermissionDialog = permissionHelper.createPermissionDialog()
            }
        }

        StartupTracker.mark(213)
        StartupTracker.mark(214)
        // Its return value is ignored; what matters is that it may set locationDialog, which
        // blocks the prompts below.
        requestWifiNamePermissions()

        // Later prompts run only when no tracked dialog is set, so at most one dialog competes for
        // the screen.
        if (storagePermissionDialog == null && reviewDialog == null && permissionDialog == null && locationDialog == null) {
            // A never-run sync (last time 0) with at least one account and sync allowed shows the
            // sync dialog instead of any notice, rating or review.
            if (syncState.lastSyncTime() == 0L &&
                SyncAccountStore.accounts().isNotEmpty() &&
                SyncEnvironment.isSyncAllowed()
            ) {
                // No sync has run yet but accounts are set up
                AppActions.showDialog(this, null, null)
            } else {
                // Priority order: a pending notice first, then the rating prompt, then a store
                // review; each check runs only if the one before it showed nothing.
                if (showPendingNotice()) {
                    // A notice was shown
                } else if (RatingPrompt.shouldShow(this)) {
                    // Rating prompt was shown
                } else
                    maybeRequestReview()
            }

            // Runs after either branch, but only when no dialog blocked the block above.
            SyncTrigger.trigger()
        }

        // Both run on every resume, whatever happened with the dialogs.
        statusFragment.observe(this)
        MainThreadRunner.post { refreshFolderPairs() }
    }

    /**
     * Logs whether the active network uses a VPN transport. No active network logs and returns,
     * and missing capabilities count as no VPN.
     */
    private fun logVpnStatus() {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = connectivityManager.activeNetwork
        if (activeNetwork == null) {
            AppLog.info("No active network")
            return
        }

        val capabilities: NetworkCapabilities? =
            connectivityManager.getNetworkCapabilities(activeNetwork)
        val hasVpn =
            capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)

        AppLog.info("VPN in use: {}", hasVpn)
    }

    /**
     * Passes results to the helper, then triggers a sync check since newly granted permissions may
     * allow one.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.handleResult(requestCode, permissions, grantResults)
        SyncTrigger.trigger()
    }

    // Ask for location permission or location service, needed to read the WiFi name
    private fun requestWifiNamePermissions(): Boolean {
        if (!SyncEnvironment.needsLocationForWifi()) {
            AppLog.info("MainActivity.requestPermissionsToAccessWifiName: don't need location access for WiFi name")
            return false
        }

        val hasLocationAccess = LocationPermissions.hasForeground()
        val hasBackgroundLocationAccess = LocationPermissions.hasBackground()
        val isLocationServiceOn = LocationPermissions.isLocationEnabled()
        // From API level 29 background location is a separate permission, so it is checked only
        // there; needsLocationForWifi is already true at this point.
        val checkBackgroundLocation = Build.VERSION.SDK_INT >= 29 &&
                SyncEnvironment.needsLocationForWifi()
        AppLog.info(
            "MainActivity.requestPermissionsToAccessWifiName: location access granted: {}", hasLocationAccess
        )
        AppLog.info(
            "MainActivity.requestPermissionsToAccessWifiName: background location access granted: {}", hasBackgroundLocationAccess
        )
        AppLog.info(
            "MainActivity.requestPermissionsToAccessWifiName: location service enabled: {}", isLocationServiceOn
        )

        // Location service is on: close the prompt to enable it
        if (isLocationServiceOn) {
            // run executes only when a dialog exists; it is dismissed and forgotten so it can be
            // recreated later.
            locationDialog?.run {
                dismiss()
                locationDialog = null
            }
        }

        val now = System.currentTimeMillis()
        // With location on and a permission missing, only one request goes out per call:
        // foreground first, background only once foreground is granted. The next request waits 6
        // hours, for example a request at 10:00 blocks requests until after 16:00.
        if (isLocationServiceOn) {
            if ((!hasLocationAccess || !hasBackgroundLocationAccess) &&
                now > nextLocationPromptTime
            ) {
                AppLog.info("MainActivity.requestPermissionsToAccessWifiName: request location permission")
                if (!hasLocationAccess) {
                    permissionsRequester.requestForegroundLocation()
                } else {
                    permissionsRequester.requestBackgroundLocation()
                }
                nextLocationPromptTime = now + locationRequestIntervalMillis
                return true
            }
        } else {
            // With location off, one dialog at a time is shown once the prompt time has passed; it
            // offers the location settings or a postpone.
            if (locationDialog == null && now > nextLocationPromptTime) {
                AppLog.info("MainActivity.requestPermissionsToAccessWifiName: ask user to enable location service")
                locationDialog = LocationPromptDialog(this).also {
                    it.setMessage(R.string.message_location_service_off)
                    it.setPositiveButton(R.string.action_location_settings) { openLocationSettings(it) }
                    it.setNegativeButton(R.string.action_postpone) { postponeLocationPrompt(now, it) }
                    it.show()
                }
                return true
            }
        }

        // Reached when nothing was prompted. A sync is triggered unless API 29+ still lacks
        // background location; both paths return false.
        if (checkBackgroundLocation && !hasBackgroundLocationAccess) {
            AppLog.info("MainActivity.requestPermissionsToAccessWifiName: needs background location permission but doesn't have it")
            return false
        } else {
            // Location access is available, trigger a sync check
            SyncTrigger.trigger()
            return false
        }
    }

    /**
     * Uses the time the dialog was built, not the click time: shown at 09:00 and postponed at
     * 09:30, the next prompt waits until after 15:00.
     */
    private fun postponeLocationPrompt(now: Long, @Suppress("UNUSED_PARAMETER") v: View) {
        locationDialog?.dismiss()
        locationDialog = null
        nextLocationPromptTime = now + locationRequestIntervalMillis
    }

    /**
     * Leaves nextLocationPromptTime unchanged, so if location is still off on return, the next
     * resume can show the dialog again.
     */
    private fun openLocationSettings(@Suppress("UNUSED_PARAMETER") v: View) {
        val action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        startActivity(Intent(action))
        locationDialog?.dismiss()
        locationDialog = null
    }

    /**
     * Requires an app config, review eligibility, at least a week since the last completed flow
     * and no active sync. The store lookup is asynchronous and continues in onReviewInfoReceived.
     */
    private fun maybeRequestReview() {
        val config = AppConfig.current() ?: return
        if (config.isEligibleForReview() &&
            System.currentTimeMillis() - lastReviewTime >= ReviewRequestPeriod &&
            SyncState.getInstance().activeCount() == 0
        ) {
            AppLog.info("Request review flow...")

            val reviewManager = ReviewManagerFactory.create(this)
            val requestReview = reviewManager.requestReviewFlow()
            requestReview.addOnCompleteListener { onReviewInfoReceived(reviewManager, this, it) }
        }
    }

    /**
     * On success with a non-null ReviewInfo the review flow is launched on the given activity; a
     * failed lookup is only logged.
     */
    private fun onReviewInfoReceived(
        reviewManager: ReviewManager,
        activity: MainActivity,
        requestResult: Task<ReviewInfo>,
    ) {
        if (requestResult.isSuccessful) {
            val reviewInfo = requestResult.result
            AppLog.info("ReviewInfo: {}", reviewInfo)
            reviewInfo?.let {
                val launchResult = reviewManager.launchReviewFlow(activity, reviewInfo)
                launchResult.addOnCompleteListener(::onReviewFlowCompleted)
            }
        } else {
            AppLog.info("Cannot get ReviewInfo", requestResult.getException())
        }
    }

    /**
     * The completed task does not tell whether a review was written, so completion alone starts
     * the next one-week wait.
     */
    private fun onReviewFlowCompleted(@Suppress("UNUSED_PARAMETER") task: Task<Void>) {
        AppLog.info("Review flow completed")
        lastReviewTime = System.currentTimeMillis()
    }

    /**
     * New app config may change ad settings, so an interstitial is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppConfigUpdated(@Suppress("UNUSED_PARAMETER") event: AppConfig.UpdatedEvent) {
        adManager.preloadAd()
    }

    /**
     * The tablet layout moves the pager directly. The phone layout sets the nav selection, which
     * calls onBottomNavItemSelected and either switches to page 1 or, if already there, scrolls
     * it. Either way the history list is scrolled to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestFocusSyncHistoryTab(@Suppress("UNUSED_PARAMETER") event: FocusSyncHistoryTabEvent) {
        val tablet = tabletBinding
        if (tablet != null) {
            tablet.fragmentPager.setCurrentItem(1, true)
        } else {
            val binding = phoneBinding!!
            val bottomNav = if (binding.bottomNav.visibility == View.VISIBLE) {
                binding.bottomNav
            } else {
                binding.navRail
            }
            bottomNav.selectedItemId = R.id.nav_sync_history
        }
        syncEventFragment.scrollToTop()
    }

    /**
     * A sync starting or stopping flips which action button shows on the status and history pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncStartStop(@Suppress("UNUSED_PARAMETER") event: SyncState.SyncStartStopEvent) {
        updateActionButtons()
    }

    /**
     * Reacts to an upgrade detected while the activity is registered on the bus, that is between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpgradeDetectedEvent(@Suppress("UNUSED_PARAMETER") event: Purchases.UpgradeDetectedEvent) {
        AppNavigator.showMessage(this, getString(R.string.message_upgrade_detected))
    }

    /**
     * Only two keys matter: the sync folders key refreshes the folder pairs button, and the swipe
     * key updates pager input once the pager exists.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key == "PREF_SYNC_FOLDERS") {
            refreshSyncActions()
        } else if (key == "PREF_SWIPE_TO_SWITCH_TAB" && ::fragmentPager.isInitialized) {
            val enableInput = prefs.getBoolean("PREF_SWIPE_TO_SWITCH_TAB", false)
            fragmentPager.isUserInputEnabled = enableInput
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Each handled item returns true. The license screen is loaded by class name at runtime, so if
     * that class cannot be found the error is logged and the item still counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.action_sync) {
            requestSyncStart()
            return true
        } else if (itemId == R.id.action_settings) {
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)
            return true
        } else if (itemId == R.id.action_support_settings) {
            SettingsSupportFragment.show(this)
            return true
        } else if (itemId == R.id.action_support) {
            AppNavigator.openSupport(this)
            return true
        } else if (itemId == R.id.action_purchase_license) {
            try {
                val clazz = Class.forName("com.cylenex.autosync.app.PurchaseLicenseActivity")
                val intent = Intent(this, clazz)
                startActivity(intent)
            } catch (e: Exception) {
                AppLog.error("Can't open license activity", e)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the battery optimization snackbar at most once per activity instance; the flag is
     * cleared before showing. Returns whether a notice was shown.
     */
    private fun showPendingNotice(): Boolean {
        // Show the battery optimization notice if one is pending
        if (batteryOptimizationNoticePending) {
            batteryOptimizationNoticePending = false
            val headerView: ViewGroup = tabletBinding?.mainContent
                ?: phoneBinding!!.tabsContent
            // Indefinite so the user has time to open the details; the action shares a link rather
            // than opening it.
            Snackbar.make(headerView, R.string.message_battery_optimization_kill, Snackbar.LENGTH_INDEFINITE).apply {
                setAction(R.string.action_details) { shareBatteryOptimizationLink(it) }
                setActionTextColor(ResourcesCompat.getColor(resources, R.color.snackbar_action_text, null))
                view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                    ?.maxLines = 5 // Allow up to 5 lines of message text
                show()
            }
            return true
        }
        return false
    }

    private fun shareBatteryOptimizationLink(@Suppress("UNUSED_PARAMETER") view: View) {
        // Passes the link from string resources to the share action.
        val link = getString(R.string.battery_optimization_link)
        AppActions.share(this, link)
    }

    /**
     * Acts only on the folder pairs page (2). The button shows when the device is supported and
     * the app is licensed or has no accounts yet; for example an unlicensed app with one account
     * hides it.
     */
    private fun refreshSyncActions() {
        val currentItem = fragmentPager.currentItem
        when (currentItem) {
            // Folder pairs page: the folder pairs button depends on license, accounts and device support
            2 -> {
                tabletBinding?.apply {
                    if ((appState.isLicensed() || SyncAccountStore.accounts().isEmpty()) && DeviceSupport.isSupported()) {
                        folderPairsButton.show()
                        folderPairsButton.extend()
                    } else {
                        folderPairsButton.hide()
                    }
                } ?: run {
                    phoneBinding?.apply {
                        if ((appState.isLicensed() || SyncAccountStore.accounts().isEmpty()) && DeviceSupport.isSupported()) {
                            folderPairsButton.show()
                            folderPairsButton.extend()
                        } else {
                            folderPairsButton.hide()
                        }
                    }
                }
            }
        }
    }

    /**
     * Status and history pages show the first button when idle and the second while syncing; the
     * folder pairs page hides both and defers to refreshSyncActions; any other page hides all
     * three. Both layouts follow the same table.
     */
    private fun updateActionButtons() {
        val currentItem = fragmentPager.currentItem

        tabletBinding?.apply {
            when (currentItem) {
                // Status and sync history pages: first button when idle, second button while syncing
                0, 1 -> {
                    if (syncState.isSyncing()) {
                        firstButton.hide()
                        secondButton.show()
                        secondButton.extend()
                    } else {
                        firstButton.show()
                        firstButton.extend()
                        secondButton.hide()
                    }
                    folderPairsButton.hide()
                }
                // Folder pairs page
                2 -> {
                    firstButton.hide()
                    secondButton.hide()
                    refreshSyncActions()
                }
                else -> {
                    firstButton.hide()
                    secondButton.hide()
                    folderPairsButton.hide()
                }
            }
        } ?: run {
            phoneBinding?.apply {
                when (currentItem) {
                    0, 1 -> {
                        if (syncState.isSyncing()) {
                            firstButton.hide()
                            secondButton.show()
                            secondButton.extend()
                        } else {
                            firstButton.show()
                            firstButton.extend()
                            secondButton.hide()
                        }
                        folderPairsButton.hide()
                    }
                    2 -> {
                        firstButton.hide()
                        secondButton.hide()
                        refreshSyncActions()
                    }
                    else -> {
                        firstButton.hide()
                        secondButton.hide()
                        folderPairsButton.hide()
                    }
                }
            }
        }
    }

    /**
     * Only the history page (1) counts as visible to the user; every other page hides it.
     */
    private fun updateHistoryToolbar() {
        val currentItem = fragmentPager.currentItem
        syncEventFragment.setVisibleToUser(currentItem == 1)
    }

    // Detect whether the app was killed shortly after its last launch, at least a day after install
    private fun checkBatteryOptimizationKill() {
        // A suspected kill counts only if the last launch was less than 5 seconds ago and the
        // install is over a day old. The notice is queued only when battery optimization still
        // applies, but the app_kill event is logged either way with that flag.
        if (SyncEnvironment.isBatteryKillSuspected()) {
            val now = System.currentTimeMillis()
            if (now - AppContext.get().lastLaunchTime() < 5000L &&
                now - settings.installTime() > 86400000L
            ) { // 24 hrs
                AppLog.warn("App was killed by battery optimization?")
                val params = HashMap<String, String>()
                if (!BatteryOptimizationChecker.isIgnoringOptimizations()) {
                    batteryOptimizationNoticePending = true
                    params["batteryOptimization"] = "true"
                } else {
                    params["batteryOptimization"] = "false"
                }
                AppActions.logEvent("app_kill", params)
            }
        }
    }

    /**
     * Logs the current page's fragment simple class name as both screen name and class, once per
     * page selection.
     */
    private fun logScreenView() {
        val position = fragmentPager.currentItem
        val fragment = pagerAdapter.getFragment(position)
        val params = Bundle().apply {
            val fragmentName = fragment.javaClass.simpleName
            putString("screen_name", fragmentName)
            putString("screen_class", fragmentName)
        }
        AppContext.get().analytics().logEvent("screen_view", params)
    }

    companion object {
        /**
         * Six hours, 21,600,000 ms, between location prompts.
         */
        private val locationRequestIntervalMillis = TimeUnit.HOURS.toMillis(6)

        // Request a review at most once a week
        private const val ReviewRequestPeriod = 7 * 24 * 60 * 60 * 1000L // A week in millis
    }
}
