package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylenex.autosync.R;

/** View binding of layout dir_chooser_activity. */
public final class DirChooserActivityBinding {
    private final LinearLayout rootView;
    public final View accountSelector;
    public final Spinner accountSpinner;
    public final TextView currentDir;
    public final TextView dirChooserMessage;
    public final ListView dirList;
    public final Button newFolder;
    public final Button selectDir;

    private DirChooserActivityBinding(LinearLayout rootView, View accountSelector, Spinner accountSpinner, TextView currentDir, TextView dirChooserMessage, ListView dirList, Button newFolder, Button selectDir) {
        this.rootView = rootView;
        this.accountSelector = accountSelector;
        this.accountSpinner = accountSpinner;
        this.currentDir = currentDir;
        this.dirChooserMessage = dirChooserMessage;
        this.dirList = dirList;
        this.newFolder = newFolder;
        this.selectDir = selectDir;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DirChooserActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DirChooserActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dir_chooser_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DirChooserActivityBinding bind(View rootView) {
        View accountSelector = rootView.findViewById(R.id.accountSelector);
        Spinner accountSpinner = rootView.findViewById(R.id.accountSpinner);
        TextView currentDir = rootView.findViewById(R.id.currentDir);
        TextView dirChooserMessage = rootView.findViewById(R.id.dirChooserMessage);
        ListView dirList = rootView.findViewById(R.id.dirList);
        Button newFolder = rootView.findViewById(R.id.newFolder);
        Button selectDir = rootView.findViewById(R.id.selectDir);
        return new DirChooserActivityBinding((LinearLayout) rootView, accountSelector, accountSpinner, currentDir, dirChooserMessage, dirList, newFolder, selectDir);
    }
}
