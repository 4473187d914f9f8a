/*
 * Holds the views of setup_connect_account_fragment, a LinearLayout root and one button, found by
 * id once when bind runs. The inflate overloads create the layout and pass it on to bind.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylenex.autosync.R;

// View binding for layout setup_connect_account_fragment.
public final class SetupConnectAccountFragmentBinding {
  public final LinearLayout root;
  public final Button connectAccountButton;

  private SetupConnectAccountFragmentBinding(View view) {
    root = (LinearLayout) view;
    // Null if the id is not found below this root.
    connectAccountButton = view.findViewById(R.id.connectAccountButton);
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static SetupConnectAccountFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SetupConnectAccountFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by an optional addView, so the returned root is the layout's
    // own; attachToParent true needs a parent.
    View root = inflater.inflate(R.layout.setup_connect_account_fragment, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static SetupConnectAccountFragmentBinding bind(View root) {
    return new SetupConnectAccountFragmentBinding(root);
  }
}
