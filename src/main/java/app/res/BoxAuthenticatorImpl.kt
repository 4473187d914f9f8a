package app.res

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo
import com.box.androidsdk.content.auth.OAuthActivity

/** Signs in through the Box SDK's sign-in screen and stores the tokens in the account. */
class BoxAuthenticatorImpl(private val activity: Activity, private val account: BoxAccount) : BoxAuthenticator {
    private var listener: BoxAuthenticator.Listener? = null

    override fun setListener(listener: BoxAuthenticator.Listener) {
        this.listener = listener
    }

    override fun showLogin(button: View) {
        button.isEnabled = true
        button.alpha = 1f
    }

    override fun showProgress(button: View) {
        button.isEnabled = false
        button.alpha = 0.5f
    }

    override fun launch(launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(Intent(activity, OAuthActivity::class.java))
    }

    override fun handleResult(resultCode: Int, data: Intent?) {
        val json = data?.getStringExtra(OAuthActivity.EXTRA_AUTH_INFO)
        if (resultCode != Activity.RESULT_OK || json == null) {
            AppLog.warn("Box sign-in failed or was cancelled: {}", resultCode)
            listener?.onAuthFailed()
            return
        }
        account.setAuthInfo(BoxAuthenticationInfo.fromJson(json))
        account.resetConnection()
        listener?.onAuthSucceeded()
    }
}
