/*
 * Binds the setup_activity layout: a LinearLayout root with a toolbar, a content frame and a
 * progress bar. inflate creates the views and bind hands the root to the private constructor,
 * which casts it and finds the three children by id.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.appbar.MaterialToolbar;
import com.cylenex.autosync.R;

// View binding for layout setup_activity.
public final class SetupActivityBinding {
  public final LinearLayout root;
  public final MaterialToolbar toolbar;
  public final FrameLayout setupContent;
  public final ProgressBar setupProgress;

  private SetupActivityBinding(View view) {
    // Throws ClassCastException unless the root is a LinearLayout, for example when bind is given
    // a child view rather than the layout root.
    root = (LinearLayout) view;
    toolbar = view.findViewById(R.id.toolbar);
    setupContent = view.findViewById(R.id.setupContent);
    setupProgress = view.findViewById(R.id.setupProgress);
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static SetupActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SetupActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so inflate returns this layout's root and not parent; the
    // later addView needs a non-null parent.
    View root = inflater.inflate(R.layout.setup_activity, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static SetupActivityBinding bind(View root) {
    return new SetupActivityBinding(root);
  }
}
