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

/**
 * Lookup table for EventBus subscriber methods. Each entry gives a class and, for each handler,
 * the method name, the event type it takes and the thread mode it is called with.
 */
public class EventBusSubscriberIndex implements ue3 {
    /**
     * Filled once in the static block and only read afterwards. Keys are exact classes, so each
     * class that declares handlers needs its own entry.
     */
    private static final Map<Class<?>, te3> subscriberInfos = new HashMap<Class<?>, te3>();
    static {
        // Handler names are plain strings and must match the method names declared in each class
        // exactly. ThreadMode.MAIN handlers are called on the Android main thread.
        addSubscriberInfo(new x63(SyncEventFragment.class, true, new xe3[] {
            new xe3("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
        }));
        // onRemoteAccountUpdated is listed twice, once per event type. Both entries must stay in
        // step with the methods of that name in StatusFragment.
        addSubscriberInfo(new x63(StatusFragment.class, true, new xe3[] {
            new xe3("onSyncStateChanged", SyncState.class, ThreadMode.MAIN),
            new xe3("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
            new xe3("onAppConfigUpdated", AppConfig.UpdatedEvent.class, ThreadMode.MAIN),
            new xe3("onRemoteAccountUpdated", RemoteAccountUpdatedEvent.class, ThreadMode.MAIN),
            new xe3("onRemoteAccountUpdated", AccountLogoutEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(ConnectAccountActivity.class, true, new xe3[] {
            new xe3("onAccountAdded", AccountAddedEvent.class, ThreadMode.MAIN),
            new xe3("onAuthenticationErrorMessage", Authentication.ErrorMessageEvent.class, ThreadMode.MAIN),
        }));
        // Watchers is the only entry using ThreadMode.BACKGROUND, so updateWatchers is not called
        // on the main thread when the event is posted from it.
        addSubscriberInfo(new x63(Watchers.class, true, new xe3[] {
            new xe3("updateWatchers", Watchers.UpdateEvent.class, ThreadMode.BACKGROUND),
        }));
        addSubscriberInfo(new x63(TestFolderPairSetup.class, true, new xe3[] {
            new xe3("onTestFolderPairCreated", TestFolderPairSetup.TestFolderPairCreatedEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(AdCardView.class, true, new xe3[] {
            new xe3("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(BoxLoginActivity.class, true, new xe3[] {
            new xe3("onAccountFetched", BoxLoginActivity.AccountFetchedEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(AccountLogin.class, true, new xe3[] {
            new xe3("onAccountFetched", AccountLogin.AccountFetchedEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(FolderPairsFragment.class, true, new xe3[] {
            new xe3("onShowFolderExistenceErrorMessages", FolderPairsFragment.FolderExistenceErrorsEvent.class, ThreadMode.MAIN),
            new xe3("onRemoteAccountUpdated", RemoteAccountUpdatedEvent.class, ThreadMode.MAIN),
            new xe3("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
            new xe3("onAddFolderPairAction", FolderPairsFragment.AddFolderPairEvent.class, ThreadMode.MAIN),
            new xe3("onAccountLogout", AccountLogoutEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(AccountListActivity.class, true, new xe3[] {
            new xe3("onAccountAdded", AccountAddedEvent.class, ThreadMode.MAIN),
            new xe3("onAuthenticationErrorMessage", Authentication.ErrorMessageEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(PurchaseScreen.class, true, new xe3[] {
            new xe3("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
            new xe3("updateProductPrices", Purchases.ProductPricesEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(SetupActivity.class, true, new xe3[] {
            new xe3("onAccountConnected", AccountAddedEvent.class, ThreadMode.MAIN),
            new xe3("onSetupFolderPair", FolderPairSetup.SetupFolderPairEvent.class, ThreadMode.MAIN),
            new xe3("onSetupTestSyncPair", FolderPairChoice.TestSyncPairEvent.class, ThreadMode.MAIN),
            new xe3("onSetupMyOwnFolderPair", FolderPairChoice.MyOwnFolderPairEvent.class, ThreadMode.MAIN),
            new xe3("onSetupSkipFolderPair", FolderPairChoice.SkipFolderPairEvent.class, ThreadMode.MAIN),
            new xe3("onSetupDone", TestFolderPairSetup.SetupDoneEvent.class, ThreadMode.MAIN),
            new xe3("onStoragePermissionGranted", StoragePermission.GrantedEvent.class, ThreadMode.MAIN),
        }));
        // BaseActivity and MainActivity are separate keys, so a handler added to one is not found
        // through the other's entry.
        addSubscriberInfo(new x63(BaseActivity.class, true, new xe3[] {
            new xe3("onUpgradeCompletedEvent", Purchases.UpgradeCompletedEvent.class, ThreadMode.MAIN),
        }));
        addSubscriberInfo(new x63(MainActivity.class, true, new xe3[] {
            new xe3("onRequestFocusSyncHistoryTab", FocusSyncHistoryTabEvent.class, ThreadMode.MAIN),
            new xe3("onUpgradeDetectedEvent", Purchases.UpgradeDetectedEvent.class, ThreadMode.MAIN),
            new xe3("onAppConfigUpdated", AppConfig.UpdatedEvent.class, ThreadMode.MAIN),
            new xe3("onSyncStartStop", SyncState.SyncStartStopEvent.class, ThreadMode.MAIN),
        }));
    }
    private static void addSubscriberInfo(te3 subscriberInfo) {
        // A second entry with the same key replaces the first; the handlers are not merged.
        subscriberInfos.put(subscriberInfo.c(), subscriberInfo);
    }
    @Override
    public te3 a(Class subscriberClass) {
        // Classes not listed here get null.
        te3 info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
