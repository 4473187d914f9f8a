/*
 * Shows the sync methods from R.array.syncMethods as a single-choice list and returns the tapped
 * position at once, as the syncMethod extra with RESULT_OK.
 */
package com.cylenex.syncapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.boxsync.R;

/**
 * Lets the user pick the sync method of a new pair (extras localDir, dropboxDir, syncMethod);
 * returns the chosen method's position as the "syncMethod" int.
 */
public class SyncPairMethodActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.syncMethods)));
        // The incoming syncMethod preselects its row, or the first row when the extra is missing.
        list.setItemChecked(getIntent().getIntExtra("syncMethod", 0), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is a position in the string array, so the array's order fixes what
                // each number means; leaving with Back sets no result.
                setResult(RESULT_OK, new Intent().putExtra("syncMethod", position));
                finish();
            }
        });
        setContentView(list);
    }
}
