/*
 * A LinearLayout that inflates the account status layout through data binding and shows one remote
 * account's title, host, storage and connection details. setRemoteAccount wraps the account in an
 * AccountState, hands it to the binding and applies it at once. For a disconnected account it also
 * turns the disconnect message into a link that opens the account list. AccountState reads the
 * account again on every property access, and its storage labels return null while the account is
 * disconnected.
 */
package app.res

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.cylenex.autosync.settings.AccountListActivity
import kotlin.math.ceil

class AccountStatusView(context: Context, parent: ViewGroup)
    : LinearLayout(context) {
    private var binding: AccountStatusBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated layout to parent, and the binding keeps references to
        // those views.
        binding = DataBindingUtil.inflate(inflater, R.layout.account_status, parent, true)
    }

    fun setRemoteAccount(account: Account, showDisconnect: Boolean) {
        binding.state = AccountState(account, showDisconnect)
        // Applies the new state right away instead of waiting for the next frame.
        binding.executePendingBindings()

        if (!account.isConnected) {
            // Message followed by a link that opens the account list
            val msg = String.format("%s<br><a href=\"#\">(%s)</a>",
                    context.getString(R.string.account_disconnected),
                    context.getString(R.string.account_list_link))
            TextLinker.setLink(binding.accountDisconnectedMessage, msg) {
                try {
                    // If no activity hosts this view, the click does nothing; any exception is
                    // logged and not rethrown.
                    val activity = AppUtils.findActivity(this@AccountStatusView)
                    if (activity != null) {
                        activity.startActivity(Intent(activity, AccountListActivity::class.java))
                    }
                } catch (e: Exception) {
                    AppLog.error("Unexpected exception", e)
                }
            }
        }
    }

    inner class AccountState constructor(private val account: Account, val showDisconnect: Boolean) {
        val title: String
            get() = account.title()

        val subtitle: String
            get() = account.subtitle()

        val storageLabel: String?
            get() {
                if (!account.isConnected) return null

                // A quota of zero or below counts as unknown.
                if (account.quota() <= 0) return context.getString(R.string.quota_unavailable)
                return AppUtils.formatSize(account.quota())
            }

        val usageLabel: String?
            get() {
                if (!account.isConnected) return null

                if (account.quota() <= 0) {
                    return AppUtils.formatSize(account.usage())
                } else {
                    // The percentage is rounded up, so usage 1 of quota 1000 gives ceil(0.1) = 1%,
                    // and usage 250 of 1000 gives 25%.
                    val percent = ceil(100.0 * account.usage() / account.quota()).toInt()
                    return String.format("%s (%s%%)", AppUtils.formatSize(account.usage()), percent)
                }
            }

        val quotaLabel: String?
            get() {
                if (!account.isConnected) return null

                if (account.quota() <= 0) {
                    return context.getString(R.string.quota_unavailable)
                } else {
                    val available = account.quota() - account.usage()
                    // The free percentage is 100 minus the rounded-up used percentage, so with 1
                    // of 1000 used this shows 99%, and the two labels add up to 100.
                    val percent = 100 - ceil(100.0 * account.usage() / account.quota()).toInt()
                    return String.format("%s (%s%%)", AppUtils.formatSize(available), percent)
                }
            }

        val isConnected: Boolean
            get() = account.isConnected

        val hasQuota: Boolean
            get() = account.isConnected && account.quota() != 0L

        val hasUsage: Boolean
            get() = account.isConnected && account.usage() > 0

        val host: String
            get() = account.host()

        val label: String
            get() = account.label()

    }
}
