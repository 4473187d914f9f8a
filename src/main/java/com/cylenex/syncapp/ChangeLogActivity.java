package com.cylenex.syncapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylenex.boxsync.R;

public class ChangeLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.changelog);

        TextView textView = (TextView) findViewById(R.id.textbox);

        String text = readRawResource(this, R.raw.changelog);
        String alwaysShow = getString(R.string.html_whats_new_intro);

        // The intro HTML is appended after the changelog, so it shows even when the changelog is
        // empty. LinkMovementMethod makes links in the HTML clickable.
        textView.setText(Html.fromHtml(text + alwaysShow));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is checked on every resume, so the button hides whenever the variant reports pro on
        // return. The layout may lack the button, hence the null check.
        AppVariant av = AppVariant.get(this);
        if (av.isPro()) {
            Button proButton = (Button) findViewById(R.id.proButton);
            if (proButton != null) {
                proButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each action closes the change log once it has started.
     */
    public void doProVersion(View view) {
        Intent goPro = new Intent(ChangeLogActivity.this, ProVersionActivity.class);
        startActivity(goPro);
        finish();
    }

    public void doRateApp(View view) {
        AppUtils.rateApp(this);
        finish();
    }

    public void doCancel(View view) {
        finish();
    }
}
