/*
 * Shows the linked remote accounts in a ListView built in code, with a connect button below it.
 * Rows map by position onto RemoteAccount.remoteAccounts. The list is rebuilt whenever an account
 * is added or logged out, and when the screen starts.
 */
package com.cylenex.autosync.settings

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import app.res.AccountAddedEvent
import app.res.AccountLogoutEvent
import app.res.Authentication
import app.res.RemoteAccount
import com.cylenex.autosync.R
import com.cylenex.autosync.app.AppNavigator
import com.cylenex.autosync.app.BaseActivity
import com.cylenex.autosync.app.BoxLoginActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The linked cloud accounts: tap one to log out of it, or connect another. */
class AccountListActivity : BaseActivity() {
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_accounts)
        list = ListView(this)
        // The position indexes remoteAccounts directly. This only holds because showAccounts
        // builds the rows from that same list in the same order.
        list.setOnItemClickListener { _, _, position, _ -> confirmLogout(RemoteAccount.remoteAccounts[position]) }
        val connect = Button(this)
        connect.setText(R.string.action_connect_account)
        connect.setOnClickListener { startActivity(Intent(this, BoxLoginActivity::class.java)) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // A height of 0 with weight 1 lets the list take all the space the button leaves.
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(connect)
        })
    }

    override fun onStart() {
        super.onStart()
        // The registration lasts from start to stop. showAccounts rebuilds the list so changes
        // made while stopped are picked up.
        EventBus.getDefault().register(this)
        showAccounts()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    private fun showAccounts() {
        // An account with an empty subtitle shows its title alone. Otherwise the row shows the
        // title and the subtitle on two lines.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            RemoteAccount.remoteAccounts.map { if (it.subtitle.isEmpty()) it.title else "${it.title}\n${it.subtitle}" })
    }

    private fun confirmLogout(account: RemoteAccount) {
        MaterialAlertDialogBuilder(this)
            .setTitle(account.title)
            .setMessage(R.string.message_logout_account)
            .setPositiveButton(R.string.action_logout) { _, _ ->
                account.logout()
                // Tells subscribers on the default bus about the logout, then rebuilds this list
                // so the row disappears.
                EventBus.getDefault().post(AccountLogoutEvent())
                showAccounts()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountAdded(@Suppress("UNUSED_PARAMETER") event: AccountAddedEvent) = showAccounts()

    /**
     * Authentication errors posted while this screen is started are shown through AppNavigator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticationErrorMessage(event: Authentication.ErrorMessageEvent) =
        AppNavigator.showMessage(this, event.message)
}
