package app.res

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher

/** Runs the Box sign-in for the login screen and tells its listener the outcome. */
interface BoxAuthenticator {
    interface Listener {
        fun onAuthFailed()

        fun onAuthSucceeded()
    }

    fun setListener(listener: Listener)

    /** Shows the login button ready to be pressed. */
    fun showLogin(button: View)

    /** Shows that sign-in is going on. */
    fun showProgress(button: View)

    fun launch(launcher: ActivityResultLauncher<Intent>)

    fun handleResult(resultCode: Int, data: Intent?)
}
