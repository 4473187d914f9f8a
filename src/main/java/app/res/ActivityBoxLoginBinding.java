package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cylenex.autosync.R;

/** View binding of layout activity_box_login. */
public final class ActivityBoxLoginBinding {
    private final LinearLayout rootView;
    public final TextView accountNameText;
    public final Button loginButton;
    public final TextView termsText;
    public final TextView titleText;
    public final Toolbar toolbar;

    private ActivityBoxLoginBinding(LinearLayout rootView, TextView accountNameText, Button loginButton,
                                    TextView termsText, TextView titleText, Toolbar toolbar) {
        this.rootView = rootView;
        this.accountNameText = accountNameText;
        this.loginButton = loginButton;
        this.termsText = termsText;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBoxLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBoxLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_box_login, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityBoxLoginBinding bind(View root) {
        return new ActivityBoxLoginBinding((LinearLayout) root,
                root.findViewById(R.id.accountNameText), root.findViewById(R.id.loginButton),
                root.findViewById(R.id.termsText), root.findViewById(R.id.titleText), root.findViewById(R.id.toolbar));
    }
}
