package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenex.autosync.R;
import com.cylenex.autosync.dirchooser.RemoteDirChooser;

/** View binding of layout dir_chooser_account_item. */
public final class DirChooserAccountItemBinding {
    private final LinearLayout rootView;
    public final TextView accountTitle;
    public final TextView accountSubtitle;

    private DirChooserAccountItemBinding(LinearLayout rootView, TextView accountTitle, TextView accountSubtitle) {
        this.rootView = rootView;
        this.accountTitle = accountTitle;
        this.accountSubtitle = accountSubtitle;
    }

    private RemoteDirChooser.AccountItem accountItem;

    /** Binding variable: the account the row shows, written by executePendingBindings. */
    public void setAccountItem(RemoteDirChooser.AccountItem accountItem) {
        this.accountItem = accountItem;
    }

    public void executePendingBindings() {
        if (accountItem != null) {
            accountTitle.setText(accountItem.getTitle());
            accountSubtitle.setText(accountItem.getSubtitle());
        }
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DirChooserAccountItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DirChooserAccountItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dir_chooser_account_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DirChooserAccountItemBinding bind(View rootView) {
        TextView accountTitle = rootView.findViewById(R.id.accountTitle);
        TextView accountSubtitle = rootView.findViewById(R.id.accountSubtitle);
        return new DirChooserAccountItemBinding((LinearLayout) rootView, accountTitle, accountSubtitle);
    }
}
