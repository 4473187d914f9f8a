/*
 * Lets the user add, change and remove exclude patterns in a list that ends with a usage note.
 * Adding starts from doAddPattern. Editing starts from a tap on a row or the context menu's first
 * entry. Deleting uses the menu's second entry, or clearing the text in the edit dialog. Every
 * path goes through showPatternDialog, which hands the dialog's text field to a
 * TextEnteredCallback only when OK is pressed. List positions are used directly as indices into
 * the pattern list; this holds because the only extra row is a footer placed after the patterns.
 */
package com.cylenex.autosync.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.autosync.sync.SyncSettings;
import com.cylenex.boxsync.R;

import java.util.List;

/**
 * Edits the exclude patterns kept in SyncSettings. Every change re-reads the list, modifies it,
 * writes the whole list back and rebuilds the adapter.
 */
public class ExcludePatternsActivity extends BaseActivity {
    /**
     * Shows the patterns followed by the non-selectable usage footer.
     */
    ListView patternsListView;
    /**
     * Replaced by a new adapter after each change rather than updated in place.
     */
    ArrayAdapter<String> patternAdapter;
    /**
     * Taken from the settings object the base activity provides, and read again for each change so
     * every edit starts from the stored list.
     */
    SyncSettings patternSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_list);

        patternsListView = (ListView) findViewById(R.id.patternsListView);

        // Add usage as footer
        TextView usage = new TextView(this);
        usage.setPadding(10, 40, 10, 30);
        usage.setTextColor(0xFF777777);
        usage.setText(R.string.pattern_usage);
        // Passing false makes the footer unselectable, so taps on it never reach the item click
        // listener and row positions stay equal to pattern indices.
        patternsListView.addFooterView(usage, null, false);
        patternsListView.setFooterDividersEnabled(true);

        // Init pattern list
        patternSettings = settings;
        List<String> patterns = patternSettings.getExcludePatterns();
        // The first adapter gets an array copy of the stored list; the adapters built after a
        // change wrap the list that was just saved.
        patternAdapter = new ArrayAdapter<String>(this, R.layout.pattern_item, patterns.toArray(new String[patterns.size()]));
        patternsListView.setAdapter(patternAdapter);
        // A tap on a row opens the edit dialog for that row's index.
        patternsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                editPattern(position);
            }
        });
        // A long press then goes through onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(patternsListView);
    }

    /**
     * Called by the add button; the dialog starts empty because null is passed as the pattern.
     */
    public void doAddPattern(View view) {
        showPatternDialog(null, new TextEnteredCallback() {
            @Override
            void onTextEntered(EditText editText) {
                String newPattern = editText.getText().toString().trim();
                // Blank or whitespace-only input adds nothing and leaves the settings untouched.
                if (newPattern.length() != 0) {
                    List<String> patterns = patternSettings.getExcludePatterns();
                    patterns.add(newPattern);
                    patternSettings.setExcludePatterns(patterns);
                    patternAdapter = new ArrayAdapter<String>(
                            ExcludePatternsActivity.this, R.layout.pattern_item, patterns);
                    patternsListView.setAdapter(patternAdapter);
                }
            }
        });
    }

    /**
     * The list is read when the dialog opens, and that same list object is changed and saved when
     * OK is pressed. Clearing the field removes the entry: with [a, b, c] and position 1 emptied,
     * [a, c] is saved, while entering x instead saves [a, x, c].
     */
    private void editPattern(final int position) {
        final List<String> patterns = patternSettings.getExcludePatterns();
        showPatternDialog(patterns.get(position), new TextEnteredCallback() {
            @Override
            void onTextEntered(EditText editText) {
                String newPattern = editText.getText().toString().trim();
                if (newPattern.length() == 0) {
                    patterns.remove(position);
                } else {
                    patterns.set(position, newPattern);
                }
                patternSettings.setExcludePatterns(patterns);
                patternAdapter = new ArrayAdapter<String>(ExcludePatternsActivity.this, R.layout.pattern_item, patterns);
                patternsListView.setAdapter(patternAdapter);
            }
        });
    }

    /**
     * Builds the dialog from the pattern_edit layout and prefills it only when pattern is not
     * null. OK passes the field itself to the callback, which reads and trims the text; Cancel
     * does nothing beyond closing the dialog.
     */
    private void showPatternDialog(String pattern, final TextEnteredCallback callback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pattern_edit, null);
        final EditText text = (EditText) view.findViewById(R.id.patternEdit);

        alert.setView(view);
        if (pattern != null) {
            text.setText(pattern);
        }
        alert.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onTextEntered(text);
            }
        });
        alert.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ;
            }
        });
        alert.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is filled only for long presses on adapter rows; ids 1 and 2 are the ones
        // matched in onContextItemSelected.
        if (AdapterView.AdapterContextMenuInfo.class.isInstance(menuInfo)) {
            menu.add(0, 1, 0, getString(R.string.label_edit));
            menu.add(0, 2, 0, getString(R.string.label_delete));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);

        // Menu items without adapter row info are left to other handlers by returning false.
        if (!AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo())) {
            return false;
        }

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;

        // Id 1 reuses the edit dialog. Id 2 deletes at once with no confirmation, so deleting
        // position 0 of [a, b] saves [b].
        switch (item.getItemId()) {
            case 1 :
                editPattern(position);
                return true;
            case 2 :
                final List<String> patterns = patternSettings.getExcludePatterns();
                patterns.remove(position);
                patternSettings.setExcludePatterns(patterns);
                patternAdapter = new ArrayAdapter<String>(this, R.layout.pattern_item, patterns);
                patternsListView.setAdapter(patternAdapter);
                return true;
            default:
                return false;
        }
    }

}
