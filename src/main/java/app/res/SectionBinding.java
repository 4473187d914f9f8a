/*
 * Binds the section layout, a LinearLayout root holding a toolbar and a FrameLayout container.
 * Both inflate overloads go through bind, which casts the root and finds the two children by id
 * once. The NonNull annotations declare to callers that these views are expected to exist.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cylenex.autosync.R;

/** View binding of layout section: a toolbar above the container of one settings fragment. */
public final class SectionBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final FrameLayout fragmentContainer;
    @NonNull public final Toolbar toolbar;

    private SectionBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentContainer, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout parameters from XML are not applied until it is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the section's own root, then added to parent
        // only on request; parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionBinding bind(@NonNull View rootView) {
        // rootView must be this layout's LinearLayout root; any other view type throws
        // ClassCastException.
        return new SectionBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.fragmentContainer),
                rootView.findViewById(R.id.toolbar));
    }
}
