/*
 * Binds one row of the folder pair list, layout folder_pairs_item: a LinearLayout root and four
 * TextViews for the pair's name, local folder, remote folder and sync method. Each inflate goes
 * through bind, which finds every child once. A holder can then set texts through the fields
 * without searching the view tree again.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenex.autosync.R;

/** View binding of layout folder_pairs_item. */
public final class FolderPairsItemBinding {
    private final LinearLayout rootView;
    public final TextView folderPairName;
    public final TextView folderPairLocalFolder;
    public final TextView folderPairRemoteFolder;
    public final TextView folderPairSyncMethod;

    private FolderPairsItemBinding(LinearLayout rootView, TextView folderPairName, TextView folderPairLocalFolder, TextView folderPairRemoteFolder, TextView folderPairSyncMethod) {
        this.rootView = rootView;
        this.folderPairName = folderPairName;
        this.folderPairLocalFolder = folderPairLocalFolder;
        this.folderPairRemoteFolder = folderPairRemoteFolder;
        this.folderPairSyncMethod = folderPairSyncMethod;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FolderPairsItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The row is inflated unattached and added to parent only on request. A null parent needs
     * attachToParent false.
     */
    public static FolderPairsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.folder_pairs_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup yields null if its id is absent from the view. The root cast throws if the
     * layout root is not a LinearLayout.
     */
    public static FolderPairsItemBinding bind(View rootView) {
        TextView folderPairName = rootView.findViewById(R.id.folderPairName);
        TextView folderPairLocalFolder = rootView.findViewById(R.id.folderPairLocalFolder);
        TextView folderPairRemoteFolder = rootView.findViewById(R.id.folderPairRemoteFolder);
        TextView folderPairSyncMethod = rootView.findViewById(R.id.folderPairSyncMethod);
        return new FolderPairsItemBinding((LinearLayout) rootView, folderPairName, folderPairLocalFolder, folderPairRemoteFolder, folderPairSyncMethod);
    }
}
