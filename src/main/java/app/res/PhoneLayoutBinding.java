/*
 * Gives typed access to the views of phone_layout: a coordinator root with app bar and toolbar, a
 * content frame with a ViewPager2, three extended floating buttons, a divider, bottom navigation
 * and a navigation rail. Both inflate overloads end in bind, and the private constructor does
 * every id lookup once, so the fields are fixed after construction.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.cylenex.autosync.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigationrail.NavigationRailView;

// View binding for layout phone_layout.
public final class PhoneLayoutBinding {
  public final CoordinatorLayout root;
  public final AppBarLayout appBar;
  public final MaterialToolbar toolbar;
  public final FrameLayout tabsContent;
  public final ViewPager2 fragmentPager;
  public final ExtendedFloatingActionButton firstButton;
  public final ExtendedFloatingActionButton secondButton;
  public final ExtendedFloatingActionButton folderPairsButton;
  public final View bottomNavDivider;
  public final BottomNavigationView bottomNav;
  public final NavigationRailView navRail;

  /**
   * Each lookup searches below the given root view; an id not found there leaves its field null,
   * so callers should not assume every navigation field is set.
   */
  private PhoneLayoutBinding(View view) {
    // The view passed in must be a CoordinatorLayout, or this cast throws ClassCastException.
    root = (CoordinatorLayout) view;
    appBar = view.findViewById(R.id.appBar);
    toolbar = view.findViewById(R.id.toolbar);
    tabsContent = view.findViewById(R.id.tabsContent);
    fragmentPager = view.findViewById(R.id.fragmentPager);
    firstButton = view.findViewById(R.id.firstButton);
    secondButton = view.findViewById(R.id.secondButton);
    folderPairsButton = view.findViewById(R.id.folderPairsButton);
    bottomNavDivider = view.findViewById(R.id.bottomNavDivider);
    bottomNav = view.findViewById(R.id.bottomNav);
    navRail = view.findViewById(R.id.navRail);
  }

  public CoordinatorLayout getRoot() {
    return root;
  }

  public static PhoneLayoutBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from XML are not applied until it
    // is added to a container.
    return inflate(inflater, null, false);
  }

  public static PhoneLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added only on request, so the returned root is
    // the layout's own view; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.phone_layout, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static PhoneLayoutBinding bind(View root) {
    return new PhoneLayoutBinding(root);
  }
}
