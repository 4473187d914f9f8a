package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.appbar.MaterialToolbar;
import com.cylenex.autosync.R;

// View binding for layout edit_activity.
public final class EditActivityBinding {
  public final LinearLayout root;
  public final MaterialToolbar toolbar;
  public final Spinner actionSpinner;

  private EditActivityBinding(View view) {
    root = (LinearLayout) view;
    toolbar = view.findViewById(R.id.toolbar);
    actionSpinner = view.findViewById(R.id.actionSpinner);
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static EditActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_activity, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static EditActivityBinding bind(View root) {
    return new EditActivityBinding(root);
  }
}
