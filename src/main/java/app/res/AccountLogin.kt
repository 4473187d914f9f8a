package app.res

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Sign-in of an account outside the login screen: a fetched account is announced as added. */
class AccountLogin {
    class AccountFetchedEvent(val succeeded: Boolean)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountFetched(event: AccountFetchedEvent) {
        if (event.succeeded) EventBusProvider.unsafeGet().post(AccountAddedEvent(RemoteAccount.firstAccount()))
    }
}
