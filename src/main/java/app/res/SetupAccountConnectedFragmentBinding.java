/*
 * Typed access to the setup_account_connected_fragment views: a text view and a button under a
 * LinearLayout root. The inflate overloads end in bind, whose constructor casts the root and
 * resolves both ids once.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenex.autosync.R;

// View binding for layout setup_account_connected_fragment.
public final class SetupAccountConnectedFragmentBinding {
  public final LinearLayout root;
  public final TextView accountNameText;
  public final Button setupFolderPairButton;

  private SetupAccountConnectedFragmentBinding(View view) {
    root = (LinearLayout) view;
    // A lookup that finds nothing leaves its field null, so this binding relies on both ids being
    // in the layout.
    accountNameText = view.findViewById(R.id.accountNameText);
    setupFolderPairButton = view.findViewById(R.id.setupFolderPairButton);
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static SetupAccountConnectedFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SetupAccountConnectedFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view the layout's root rather than parent; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.setup_account_connected_fragment, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static SetupAccountConnectedFragmentBinding bind(View root) {
    return new SetupAccountConnectedFragmentBinding(root);
  }
}
