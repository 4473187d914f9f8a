/*
 * Holds the views of the tablet_layout resource: the private constructor casts the root to a
 * CoordinatorLayout and looks up each child by id once, keeping it in a public final field.
 * Callers either inflate the layout through the inflate overloads, which end in bind, or bind a
 * view they already have.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.cylenex.autosync.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

// View binding for layout tablet_layout.
public final class TabletLayoutBinding {
  public final CoordinatorLayout root;
  public final MaterialToolbar toolbar;
  public final TabLayout tabs;
  public final FrameLayout mainContent;
  public final ViewPager2 fragmentPager;
  public final ExtendedFloatingActionButton firstButton;
  public final ExtendedFloatingActionButton secondButton;
  public final ExtendedFloatingActionButton folderPairsButton;

  private TabletLayoutBinding(View view) {
    // Throws ClassCastException when the given view isn't a CoordinatorLayout.
    root = (CoordinatorLayout) view;
    // An id missing from this tree leaves its field null without any error.
    toolbar = view.findViewById(R.id.toolbar);
    tabs = view.findViewById(R.id.tabs);
    mainContent = view.findViewById(R.id.mainContent);
    fragmentPager = view.findViewById(R.id.fragmentPager);
    firstButton = view.findViewById(R.id.firstButton);
    secondButton = view.findViewById(R.id.secondButton);
    folderPairsButton = view.findViewById(R.id.folderPairsButton);
  }

  public CoordinatorLayout getRoot() {
    return root;
  }

  public static TabletLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TabletLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards, so parent may be null only when attachToParent is
    // false; otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.tablet_layout, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static TabletLayoutBinding bind(View root) {
    return new TabletLayoutBinding(root);
  }
}
