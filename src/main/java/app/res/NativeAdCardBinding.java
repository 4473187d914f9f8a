/*
 * Holds typed references to the views of the native_ad_card layout. inflate creates the layout
 * without attaching it, adds it to the parent if asked, and passes the root to bind. bind casts
 * the root to FrameLayout and looks up the placeholder and template views by id once, so callers
 * read the fields instead of searching the tree again.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylenex.autosync.R;
import com.google.android.ads.nativetemplates.TemplateView;

/** View binding of layout native_ad_card. */
public final class NativeAdCardBinding {
  private final FrameLayout rootView;
  public final TextView placeholderView;
  public final TemplateView templateView;

  private NativeAdCardBinding(FrameLayout rootView, TextView placeholderView, TemplateView templateView) {
    this.rootView = rootView;
    this.placeholderView = placeholderView;
    this.templateView = templateView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static NativeAdCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding afterwards makes inflate return the layout's
    // own root rather than parent, which bind needs for its cast; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.native_ad_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NativeAdCardBinding bind(View rootView) {
    // Throws ClassCastException unless rootView is a FrameLayout; an id not found below rootView
    // leaves its field null instead of failing.
    return new NativeAdCardBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.placeholderView), rootView.findViewById(R.id.templateView));
  }
}
