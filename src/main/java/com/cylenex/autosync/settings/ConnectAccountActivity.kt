/*
 * Offers the cloud sign-in choices and closes with RESULT_OK once an AccountAddedEvent arrives. It
 * listens on the event bus from creation to destruction, so events still arrive while the sign-in
 * screen covers it.
 */
package com.cylenex.autosync.settings

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.res.AccountAddedEvent
import app.res.Authentication
import app.res.EventBusProvider
import com.cylenex.autosync.R
import com.cylenex.autosync.app.BaseActivity
import com.cylenex.autosync.app.BoxLoginActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Lists the clouds an account can be connected with; picking one opens its sign-in screen. */
class ConnectAccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connect_account_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Button>(R.id.connectBoxButton).setOnClickListener {
            startActivity(Intent(this, BoxLoginActivity::class.java))
        }
        // Registering in onCreate, not onStart, lets the event from BoxLoginActivity reach this
        // screen while it is stopped underneath.
        EventBusProvider.unsafeGet().register(this)
    }

    override fun onDestroy() {
        EventBusProvider.unsafeGet().unregister(this)
        super.onDestroy()
    }

    /**
     * Up simply finishes and returns to the caller.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountAdded(event: AccountAddedEvent) {
        // Tells the caller an account was linked, then closes.
        setResult(RESULT_OK)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticationErrorMessage(event: Authentication.ErrorMessageEvent) {
        // Shows the error as a long toast.
        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show()
    }
}
