/*
 * Gives typed fields for the setup_folder_pair_fragment views: an error text and three buttons in
 * a LinearLayout root. bind casts the root and resolves the four ids in the private constructor,
 * so the fields stay fixed, and both inflate overloads end there.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenex.autosync.R;

// View binding for layout setup_folder_pair_fragment.
public final class SetupFolderPairFragmentBinding {
  public final LinearLayout root;
  public final TextView errorText;
  public final Button testPairButton;
  public final Button ownPairButton;
  public final Button skipButton;

  private SetupFolderPairFragmentBinding(View view) {
    // The cast needs the layout's root itself; passing a child view throws ClassCastException.
    root = (LinearLayout) view;
    errorText = view.findViewById(R.id.errorText);
    testPairButton = view.findViewById(R.id.testPairButton);
    ownPairButton = view.findViewById(R.id.ownPairButton);
    skipButton = view.findViewById(R.id.skipButton);
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static SetupFolderPairFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SetupFolderPairFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added only on request, so the view returned is this layout's root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.setup_folder_pair_fragment, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static SetupFolderPairFragmentBinding bind(View root) {
    return new SetupFolderPairFragmentBinding(root);
  }
}
