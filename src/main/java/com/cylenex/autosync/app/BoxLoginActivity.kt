/*
 * Signs the user into a Box account. It reuses the first stored remote account or creates a new
 * BoxAccount, and hands login to a BoxAuthenticator whose button starts an external flow through
 * an activity-result launcher. When authentication succeeds, it shows progress, starts a
 * two-minute fallback timer and fetches account info on a background thread, which then posts
 * AccountFetchedEvent. The main-thread subscriber either restarts into MainActivity or shows the
 * login button again. onDestroy cancels the pending timer and leaves the event bus.
 */
package com.cylenex.autosync.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import com.cylenex.autosync.sync.SyncAccountStore
import org.greenrobot.eventbus.ThreadMode
import app.res.ActivityBoxLoginBinding
import androidx.activity.result.ActivityResultLauncher
import app.res.AppLog
import app.res.AuthenticatorContract
import app.res.BoxAccount
import app.res.BoxAuthenticator
import app.res.BoxAuthenticatorImpl
import app.res.EventBusProvider
import androidx.core.text.HtmlCompat
import app.res.MainThreadRunner
import app.res.RemoteAccount
import com.cylenex.autosync.R
import org.greenrobot.eventbus.Subscribe
import com.squareup.phrase.Phrase

class BoxLoginActivity : BaseActivity() {

    private lateinit var binding: ActivityBoxLoginBinding
    private lateinit var authenticator: BoxAuthenticator
    private lateinit var authenticatorLauncher: ActivityResultLauncher<Intent>
    /**
     * Bound to the main looper and used only for the auth timeout, so the delayed callback can
     * touch views.
     */
    private lateinit var handler: Handler

    // Shows the login button again after two minutes
    private fun startAuthTimeout() {
        // Nothing cancels this callback when the fetch event arrives; it runs after two minutes
        // unless onDestroy removes it first.
        handler.postDelayed({
            authenticator.showLogin(binding.loginButton)
        }, 2 * 60 * 1000L)
    }

    /**
     * Carries whether the background fetch and id update both completed; posted from the worker
     * thread, handled on the main thread.
     */
    class AccountFetchedEvent(val succeeded: Boolean)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountFetched(event: AccountFetchedEvent) {
        if (event.succeeded) {
            // NEW_TASK with CLEAR_TASK replaces the whole back stack, so Back from MainActivity
            // cannot return to this login screen.
            finish()
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }.also { startActivity(it) }
        } else {
            authenticator.showLogin(binding.loginButton)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())

        binding = ActivityBoxLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        title = appInfo.appTitle

        binding.titleText.text = Phrase.from(this, R.string.box_login_title)
                .put("app_name", getString(R.string.app_name))
                .put("cloud_name", getString(R.string.box_cloud_name))
                .format()

        binding.termsText.text = HtmlCompat.fromHtml(
            Phrase.from(this, R.string.box_terms_notice)
                .put("eula_url", getString(R.string.box_eula_url))
                .put("privacy_policy_url", getString(R.string.box_privacy_policy_url))
                .format().toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()

        // Registered before the authenticator exists, so any AccountFetchedEvent posted after a
        // successful login is received.
        EventBusProvider.unsafeGet().register(this)
        // With no stored accounts a fresh BoxAccount is used; otherwise the first stored account
        // must be a BoxAccount or the cast throws.
        val account = if (RemoteAccount.accountCount() == 0) BoxAccount() else RemoteAccount.firstAccount() as BoxAccount
        // The id is captured before fetchInfo, so updateAccountId receives the id the account had
        // before the fetch alongside the one it holds afterwards.
        val accountId = account.id
        binding.accountNameText.text = account.displayName

        authenticator = BoxAuthenticatorImpl(this, account).apply {
            showLogin(binding.loginButton)
            setListener(object : BoxAuthenticator.Listener {
                override fun onAuthFailed() {
                    authenticator.showLogin(binding.loginButton)
                }

                override fun onAuthSucceeded() {
                    authenticator.showProgress(binding.loginButton)
                    startAuthTimeout()

                    fun fetchAccountInfo(account: BoxAccount, id: String) {
                        var ok = false
                        // ok stays false if either fetchInfo or updateAccountId throws an
                        // Exception, so exactly one event is posted for each attempt.
                        try {
                            account.fetchInfo()
                            SyncAccountStore.updateAccountId(id, account.id)
                            ok = true
                        } catch (t: Exception) {
                            AppLog.error("Error fetching account info", t)
                        }
                        EventBusProvider.unsafeGet().post(AccountFetchedEvent(ok))
                    }

                    MainThreadRunner.runInBackground { fetchAccountInfo(account, accountId) }
                }
            })
        }

        // The lambda reads authenticatorLauncher only on click, by which time the next statement
        // has assigned it during onCreate.
        binding.loginButton.setOnClickListener { authenticator.launch(authenticatorLauncher) }
        authenticatorLauncher = registerForActivityResult(AuthenticatorContract()) { result ->
            authenticator.handleResult(result.resultCode, result.data)
        }
    }

    override fun onDestroy() {
        // Passing null removes every pending callback, including the auth timeout, so it cannot
        // run against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        EventBusProvider.unsafeGet().unregister(this)
        super.onDestroy()
    }
}
