/*
 * Wraps layout folder_pairs_header: a LinearLayout root with the title and the TextView for folder
 * existence errors. Callers inflate it, or bind a view that is already inflated, and then use the
 * two public fields and getRoot.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenex.autosync.R;

/** View binding of layout folder_pairs_header. */
public final class FolderPairsHeaderBinding {
    private final LinearLayout rootView;
    public final TextView folderPairsTitle;
    public final TextView folderExistenceErrors;

    private FolderPairsHeaderBinding(LinearLayout rootView, TextView folderPairsTitle, TextView folderExistenceErrors) {
        this.rootView = rootView;
        this.folderPairsTitle = folderPairsTitle;
        this.folderExistenceErrors = folderExistenceErrors;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FolderPairsHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent while attach is false still lets the inflater build layout params from it.
     * addView then runs only when asked, so attachToParent true with a null parent throws.
     */
    public static FolderPairsHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.folder_pairs_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast requires the layout root to be a LinearLayout. A missing id leaves its field null.
     */
    public static FolderPairsHeaderBinding bind(View rootView) {
        TextView folderPairsTitle = rootView.findViewById(R.id.folderPairsTitle);
        TextView folderExistenceErrors = rootView.findViewById(R.id.folderExistenceErrors);
        return new FolderPairsHeaderBinding((LinearLayout) rootView, folderPairsTitle, folderExistenceErrors);
    }
}
