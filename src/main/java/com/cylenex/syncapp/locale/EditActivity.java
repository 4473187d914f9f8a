/*
 * Configuration screen for a plugin action of a host automation app. It lists actions from the
 * localeActions array in a spinner and preselects the action code found in the incoming bundle
 * extra. On leaving, it returns the chosen code in a result bundle together with the spinner label
 * as a blurb. Saving maps spinner positions 0,1,2,3 to codes 0,3,1,2, and loading applies the
 * reverse mapping, so the two switches must be changed together. Back presses and the toolbar home
 * button both end in setResultAndFinish.
 */
package com.cylenex.syncapp.locale;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;


import androidx.activity.OnBackPressedCallback;
import com.cylenex.autosync.R;
import com.cylenex.autosync.app.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.res.EditActivityBinding;

public final class EditActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);

    /**
     * Lets the back-press callback reach the private setResultAndFinish.
     */
    public static final void finishFromCallback(EditActivity this$0) {
        this$0.setResultAndFinish();
    }

    private final void setResultAndFinish() {
        // Spinner positions and stored action codes are ordered differently
        int action = -1;
        int index = ((Spinner)this.findViewById(R.id.actionSpinner)).getSelectedItemPosition();
        // Example: position 1 saves code 3 and position 2 saves code 1; a position outside 0..3,
        // such as -1 when nothing is selected, leaves the action at -1.
        switch (index) {
            case 0: {
                action = 0;
                break;
            }
            case 1: {
                action = 3;
                break;
            }
            case 2: {
                action = 1;
                break;
            }
            case 3: {
                action = 2;
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("com.cylenex.dropsync.locale.INTENT_EXTRA_DROPSYNC_ACTION", action);
        Intent intent = new Intent();
        intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
        String[] arr = this.getResources().getStringArray(R.array.localeActions);
        String blurb = "";
        // The blurb is the label at the same spinner position; an out-of-range position gives an
        // empty blurb instead of an index error.
        if (index >= 0 && index < arr.length) {
            String s = arr[index];
            blurb = s;
        }
        intent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);
        // Leaving this screen always saves the current choice.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditActivityBinding binding = EditActivityBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());
        this.setSupportActionBar(binding.toolbar);
        // The back press is intercepted so that it saves the current selection and finishes,
        // instead of leaving without a result.
        this.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                EditActivity.finishFromCallback(EditActivity.this);
            }
        });
        // A breadcrumb from the host, when present, is put before the app name in the title,
        // giving "Breadcrumb > AppName".
        String blurb = this.getIntent().getStringExtra("com.twofortyfouram.locale.intent.extra.BREADCRUMB");
        if(blurb != null) {
            String title = String.format("%s%s%s", blurb, " > ", this.getString(R.string.app_name));
            this.setTitle(title);
        }
        Spinner spinner = this.findViewById(R.id.actionSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.localeActions,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The stored action is applied only on first creation, so a recreated activity does not
        // overwrite the spinner's current selection.
        if (savedInstanceState == null) {
            BaseBundle extras = this.getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
            if (extras != null) {
                int index = -1;
                // Inverse of the save mapping: code 3 selects position 1, code 1 selects position
                // 2 and code 2 selects position 3; a missing or unknown code leaves index at -1
                // and no selection is set.
                switch (extras.getInt("com.cylenex.dropsync.locale.INTENT_EXTRA_DROPSYNC_ACTION", -1)) {
                    case 0: {
                        index = 0;
                        break;
                    }
                    case 1: {
                        index = 2;
                        break;
                    }
                    case 2: {
                        index = 3;
                        break;
                    }
                    case 3: {
                        index = 1;
                        break;
                    }
                }
                // Also guards against a label array with fewer entries than the mapped position.
                if (index >= 0 && index < adapter.getCount()) {
                    spinner.setSelection(index);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back: it saves the selection and finishes.
        if (item.getItemId() == android.R.id.home) {
            this.setResultAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
