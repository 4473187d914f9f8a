/*
 * Gives greenrobot EventBus a prebuilt table of subscriber methods, so registering one of the
 * listed classes does not need a reflective scan for subscribe annotations. The static block fills
 * a map from subscriber class to its SimpleSubscriberInfo, and getSubscriberInfo answers EventBus
 * lookups from that map. Each entry names a handler method, the event type it accepts and the
 * thread mode it is delivered on.
 */
package app.res;

import com.cylenex.autosync.ads.AdCardView;
import com.cylenex.autosync.app.AppConfig;
import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.autosync.app.BoxLoginActivity;
import com.cylenex.autosync.app.MainActivity;
import com.cylenex.autosync.app.PurchaseScreen;
import com.cylenex.autosync.app.StoragePermission;
import com.cylenex.autosync.folderpair.FolderPairsFragment;
import com.cylenex.autosync.settings.AccountListActivity;
import com.cylenex.autosync.settings.ConnectAccountActivity;
import com.cylenex.autosync.setup.FolderPairChoice;
import com.cylenex.autosync.setup.FolderPairSetup;
import com.cylenex.autosync.setup.SetupActivity;
import com.cylenex.autosync.setup.TestFolderPairSetup;
import com.cylenex.autosync.status.StatusFragment;
import com.cylenex.autosync.sync.SyncState;
import com.cylenex.autosync.syncevent.SyncEventFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class; put replaces any earlier entry for the same class, so each class
     * must be listed in a single block.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();
    static {
        // The true argument is SimpleSubscriberInfo's shouldCheckSuperclass flag, given for every
        // entry in this table.
        addSubscriberInfo(new SimpleSubscriberInfo(SyncEventFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
        }));
        // Two entries share the name onRemoteAccountUpdated with different event types, so
        // StatusFragment needs a separate overload for each of RemoteAccountUpdatedEvent and
        // AccountLogoutEvent; every entry here is delivered on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(StatusFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSyncStateChanged", SyncState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppConfigUpdated", AppConfig.UpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRemoteAccountUpdated", RemoteAccountUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRemoteAccountUpdated", AccountLogoutEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(ConnectAccountActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountAdded", AccountAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAuthenticationErrorMessage", Authentication.ErrorMessageEvent.class, ThreadMode.MAIN),
        }));
        // Watchers is the only subscriber here using ThreadMode.BACKGROUND: updateWatchers runs
        // off the main thread, on the posting thread itself when the event is posted from a
        // background thread.
        addSubscriberInfo(new SimpleSubscriberInfo(Watchers.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateWatchers", Watchers.UpdateEvent.class, ThreadMode.BACKGROUND),
        }));
        // TestFolderPairSetup subscribes to its own TestFolderPairCreatedEvent here and also
        // defines SetupDoneEvent, which SetupActivity listens for below.
        addSubscriberInfo(new SimpleSubscriberInfo(TestFolderPairSetup.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTestFolderPairCreated", TestFolderPairSetup.TestFolderPairCreatedEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(AdCardView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(BoxLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountFetched", BoxLoginActivity.AccountFetchedEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(AccountLogin.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountFetched", AccountLogin.AccountFetchedEvent.class, ThreadMode.MAIN),
        }));
        // Method names are matched by reflection against the subscriber class and the listed event
        // type, so renaming a handler or changing its parameter type without updating this table
        // makes registration of that class fail.
        addSubscriberInfo(new SimpleSubscriberInfo(FolderPairsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowFolderExistenceErrorMessages", FolderPairsFragment.FolderExistenceErrorsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRemoteAccountUpdated", RemoteAccountUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddFolderPairAction", FolderPairsFragment.AddFolderPairEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountLogout", AccountLogoutEvent.class, ThreadMode.MAIN),
        }));
        // AccountListActivity is listed with the same two handlers as ConnectAccountActivity, so
        // an AccountAddedEvent or authentication error message reaches every registered instance
        // of either.
        addSubscriberInfo(new SimpleSubscriberInfo(AccountListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountAdded", AccountAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAuthenticationErrorMessage", Authentication.ErrorMessageEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(PurchaseScreen.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateProductPrices", Purchases.ProductPricesEvent.class, ThreadMode.MAIN),
        }));
        // SetupActivity handles AccountAddedEvent under the name onAccountConnected, which differs
        // from the onAccountAdded used by the account screens for the same event.
        addSubscriberInfo(new SimpleSubscriberInfo(SetupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountConnected", AccountAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetupFolderPair", FolderPairSetup.SetupFolderPairEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetupTestSyncPair", FolderPairChoice.TestSyncPairEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetupMyOwnFolderPair", FolderPairChoice.MyOwnFolderPairEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetupSkipFolderPair", FolderPairChoice.SkipFolderPairEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetupDone", TestFolderPairSetup.SetupDoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStoragePermissionGranted", StoragePermission.GrantedEvent.class, ThreadMode.MAIN),
        }));
        // A registered instance of any subclass of BaseActivity is also given this handler, since
        // EventBus collects subscriber methods from each class up the hierarchy.
        addSubscriberInfo(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpgradeCompletedEvent", Purchases.UpgradeCompletedEvent.class, ThreadMode.MAIN),
        }));
        // MainActivity is one of several subscribers to SyncState.SyncStartStopEvent; each
        // registered instance receives its own call on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestFocusSyncHistoryTab", FocusSyncHistoryTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpgradeDetectedEvent", Purchases.UpgradeDetectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppConfigUpdated", AppConfig.UpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
        }));
    }
    private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returning null for an unlisted class lets EventBus fall back to finding that class's
        // subscriber methods by reflection.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
