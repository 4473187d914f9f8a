// Stand-in for the app store's billing service (none reachable here): nothing is ever paid; only a test may set a purchase.
package store;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class AppStore {
    public interface PurchaseListener {
        /** Called with whether the product is now owned, and the store's message. */
        void onPurchaseResult(boolean purchased, String message);
    }

    private static final Set<String> owned = new HashSet<>();

    private AppStore() {
    }

    /** Products the user owns: none, unless a test has set one. */
    public static synchronized boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    /** The store stand-in has no price list. */
    public static String priceOf(String productId) {
        return null;
    }

    /** The purchase flow cannot reach a store, so it ends unpaid. */
    public static void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseResult(false, "The app store is not available");
    }

    /** For tests only: records a purchase as if the store had confirmed it. */
    public static synchronized void setPurchasedForTest(String productId, boolean purchased) {
        if (purchased) {
            owned.add(productId);
        } else {
            owned.remove(productId);
        }
    }
}
