/*
 * Inflates or wraps layout folder_pairs_fragment, keeping its root FrameLayout, the list of folder
 * pairs and the TextView for an empty list. Each inflate ends in bind, which looks the children up
 * once so callers can use them as fields.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenex.autosync.R;

/** View binding of layout folder_pairs_fragment. */
public final class FolderPairsFragmentBinding {
    private final FrameLayout rootView;
    public final RecyclerView folderPairsList;
    public final TextView folderPairsEmpty;

    private FolderPairsFragmentBinding(FrameLayout rootView, RecyclerView folderPairsList, TextView folderPairsEmpty) {
        this.rootView = rootView;
        this.folderPairsList = folderPairsList;
        this.folderPairsEmpty = folderPairsEmpty;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FolderPairsFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated unattached and added to parent afterwards only when attachToParent is
     * set. With a null parent, that flag must stay false.
     */
    public static FolderPairsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.folder_pairs_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById gives null for an id the view lacks, so a field can be null. A root that is not
     * a FrameLayout throws ClassCastException in the cast.
     */
    public static FolderPairsFragmentBinding bind(View rootView) {
        RecyclerView folderPairsList = rootView.findViewById(R.id.folderPairsList);
        TextView folderPairsEmpty = rootView.findViewById(R.id.folderPairsEmpty);
        return new FolderPairsFragmentBinding((FrameLayout) rootView, folderPairsList, folderPairsEmpty);
    }
}
