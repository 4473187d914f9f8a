/*
 * Wraps the root FrameLayout of layout folder_pairs_footer. The layout has no child views to look
 * up, so bind only casts the view. Callers either inflate it or bind a view they already have.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cylenex.autosync.R;

/** View binding of layout folder_pairs_footer: the room under the folder pairs button. */
public final class FolderPairsFooterBinding {
    private final FrameLayout rootView;

    private FolderPairsFooterBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FolderPairsFooterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated unattached so that parent can still supply layout params.
     * addView runs only when asked, so a null parent needs attachToParent false.
     */
    public static FolderPairsFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.folder_pairs_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FolderPairsFooterBinding bind(View rootView) {
        return new FolderPairsFooterBinding((FrameLayout) rootView);
    }
}
