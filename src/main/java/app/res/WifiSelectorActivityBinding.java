/*
 * Holds the views of the wifi_selector_activity layout. bind looks each child up by id and casts
 * the root to a LinearLayout before handing all of them to the private constructor; the inflate
 * overloads build the view tree first and then go through bind.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylenex.autosync.R;

/** View binding of layout wifi_selector_activity. */
public final class WifiSelectorActivityBinding {
    private final LinearLayout rootView;
    public final EditText wifiName;
    public final Button addWifi;
    public final ListView wifiList;
    public final Button wifiDone;

    private WifiSelectorActivityBinding(LinearLayout rootView, EditText wifiName, Button addWifi, ListView wifiList, Button wifiDone) {
        this.rootView = rootView;
        this.wifiName = wifiName;
        this.addWifi = addWifi;
        this.wifiList = wifiList;
        this.wifiDone = wifiDone;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiSelectorActivityBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root's XML layout parameters are not applied.
        return inflate(inflater, null, false);
    }

    public static WifiSelectorActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand; attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.wifi_selector_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiSelectorActivityBinding bind(View rootView) {
        EditText wifiName = rootView.findViewById(R.id.wifiName);
        Button addWifi = rootView.findViewById(R.id.addWifi);
        ListView wifiList = rootView.findViewById(R.id.wifiList);
        Button wifiDone = rootView.findViewById(R.id.wifiDone);
        // The cast throws ClassCastException for a root that isn't a LinearLayout; a child missing
        // from the tree arrives as null.
        return new WifiSelectorActivityBinding((LinearLayout) rootView, wifiName, addWifi, wifiList, wifiDone);
    }
}
