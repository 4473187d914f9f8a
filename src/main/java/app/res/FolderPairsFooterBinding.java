package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cylenex.autosync.R;

/** View binding of layout folder_pairs_footer. */
public final class FolderPairsFooterBinding {
    private final FrameLayout rootView;
    public final Button addFolderPair;

    private FolderPairsFooterBinding(FrameLayout rootView, Button addFolderPair) {
        this.rootView = rootView;
        this.addFolderPair = addFolderPair;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FolderPairsFooterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FolderPairsFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.folder_pairs_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FolderPairsFooterBinding bind(View rootView) {
        Button addFolderPair = rootView.findViewById(R.id.addFolderPair);
        return new FolderPairsFooterBinding((FrameLayout) rootView, addFolderPair);
    }
}
