package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenex.autosync.R;

/** View binding of layout dir_chooser_item. */
public final class DirChooserItemBinding {
    private final TextView rootView;
    public final TextView dirName;

    private DirChooserItemBinding(TextView rootView, TextView dirName) {
        this.rootView = rootView;
        this.dirName = dirName;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static DirChooserItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DirChooserItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dir_chooser_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DirChooserItemBinding bind(View rootView) {
        TextView dirName = rootView.findViewById(R.id.dirName);
        return new DirChooserItemBinding((TextView) rootView, dirName);
    }
}
