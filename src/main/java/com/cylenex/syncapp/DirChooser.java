/*
 * Lets the user browse folders below a root, create new ones and return the chosen folder to the
 * caller through setResult. The launching intent's extras supply the intro text, root, start
 * folder, an optional pass-through local folder, whether cancel is allowed and a
 * semicolon-separated list of folders already in use. Each navigation step updates currentDir and
 * the dirHistory stack and then calls showDirectory. That method lists the folder through
 * listDirectory, greys out subfolders found in usedDirs and decides whether Select is enabled.
 * listDirectory, isWritable and getUnwriteableMessage are protected, and the RemoteDirChooser
 * checks skip local storage handling for that subclass.
 */
package com.cylenex.syncapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.AppLog;
import app.res.SdCardStorage;
import app.res.StorageFile;

import com.cylenex.boxsync.R;
import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.autosync.sync.SyncSettings;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

public class DirChooser extends BaseActivity {
    /**
     * Upper bound of navigation: .. is not listed at this path, and going up is refused when the
     * parent does not contain it.
     */
    String rootDir;
    /**
     * Folder being shown, and the value doSelect returns.
     */
    String currentDir;
    /**
     * Not used for navigation; it is only copied back into the result intent.
     */
    private String selectedLocalDir;
    private TextView currentDirText;
    private Button selectButton;
    private TextView errorText;
    /**
     * False hides Cancel and makes doCancel do nothing, so the user has to select a folder.
     */
    private boolean cancelable;
    /**
     * Lower-cased paths from the usedDirs extra, compared against folder paths in showDirectory.
     */
    private List<String> usedDirs;
    private ListView dirListView;
    /**
     * Both flags become true in showDirectory when an unwritable folder needs the storage access
     * framework or lies in its tree, and showDirectory never clears them.
     */
    private boolean kitKatSdCard;
    private boolean lollipopSdCard;

    /**
     * Pushed on each step into a subfolder and popped on each step up.
     */
    Stack<String> dirHistory = new Stack<String>();
    /**
     * Rebuilt by each showDirectory call; the click listener reads names from it by position.
     */
    DirListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lollipopSdCard = false;

        setContentView(R.layout.dir_chooser);

        selectButton = (Button) findViewById(R.id.dirChooserSelect);
        errorText = (TextView) findViewById(R.id.dirChooserErrorText);
        TextView introText = (TextView) findViewById(R.id.dirChooserIntroText);
        currentDirText = (TextView) findViewById(R.id.dirChooserCurrentDir);
        SyncSettings settings = SyncSettings.getInstance();
        // The icon follows the PREF_UI_THEME preference, and a light theme gets the dark icon.
        boolean lightTheme = "light".equals(settings.getPrefs().getString("PREF_UI_THEME", "system"));
        int resIcon = lightTheme ? R.drawable.ic_device_dark : R.drawable.ic_device_light;
        Configuration sysConfig = getResources().getConfiguration();
        Locale sysLocale = (sysConfig.locale != null) ? sysConfig.locale : null;
        String currentLanguage = (sysLocale != null) ? sysLocale.getLanguage() : "";

        // For the language code iw the device icon goes on the right of the path label; for every
        // other language it goes on the left.
        if (currentLanguage.equals("iw")) {
            currentDirText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resIcon, 0);
        } else {
            currentDirText.setCompoundDrawablesWithIntrinsicBounds(resIcon, 0, 0, 0);
        }

        dirListView = (ListView) findViewById(R.id.dirChooserDirListing);
        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index;
                String dir = adapter.getItemName(position);

                // Going up strips the last path segment. For /sdcard/Music the index is 7 and the
                // parent is /sdcard; for /sdcard the index is 0 and the parent is /. Backslashes
                // count as separators only for this search.
                if (dir.equals("..")) {
                    index = currentDir.replace('\\', '/').lastIndexOf('/');
                    String parentDir;
                    if (index <= 0) {
                        parentDir = "/";
                    } else {
                        parentDir = currentDir.substring(0, index);
                    }
                    // The move is allowed only if the lower-cased parent still contains the
                    // lower-cased root; otherwise the tap is ignored and the view does not change.
                    if (parentDir.toLowerCase(Locale.getDefault()).contains(rootDir.toLowerCase(Locale.getDefault()))) {
                        if (!dirHistory.isEmpty()) {
                            dirHistory.pop();
                        }
                        currentDir = parentDir;
                    } else {
                        return;
                    }
                } else {
                    // A step into a subfolder joins the names with a single slash: /sdcard plus
                    // DCIM gives /sdcard/DCIM, and / plus DCIM gives /DCIM.
                    dirHistory.push(currentDir);
                    if (!currentDir.endsWith("/")) {
                        currentDir = currentDir + "/";
                    }
                    currentDir = currentDir + dir;
                }
                showDirectory(currentDir);
            }
        });
        // getExtras() is used without a null check, so the launching intent must carry extras.
        Bundle extras = getIntent().getExtras();
        introText.setText(extras.getString("introText"));
        rootDir = extras.getString("rootDir");
        currentDir = extras.getString("currentDir");
        selectedLocalDir = extras.getString("selectedLocalDir");
        cancelable = extras.getBoolean("cancelable", true);

        usedDirs = new ArrayList<String>();
        String usedDirsField = extras.getString("usedDirs");
        if (usedDirsField != null) {
            // Example: with usedDirs /sdcard/A;/sdcard/B and currentDir /SDCARD/a, only /sdcard/b
            // is kept, so the folder being edited does not block itself.
            for (String dir : usedDirsField.split(";")) {
                // Do not add to usedDirs if dir is the same as currentDir
                if (!dir.equalsIgnoreCase(currentDir)) {
                    usedDirs.add(dir.toLowerCase(Locale.getDefault()));
                }
            }
        }

        if (!cancelable) {
            findViewById(R.id.dirChooserCancel).setVisibility(View.GONE);
        }

        showDirectory(currentDir);
    }

    @Override
    public void onBackPressed() {
        // Back button is ignored; the user must select or cancel
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the local chooser re-lists here, and only when the shown folder needs the storage
        // access framework, so its writable state and Select button are recomputed whenever the
        // screen resumes.
        if (!(this instanceof RemoteDirChooser) && currentDir != null) {
            File path = new File(currentDir);
            if (StorageFile.SafHelper.requiresSaf(StorageFile.safHelper, path.getPath())) {
                showDirectory(currentDir);
            }
        }
    }

    /**
     * Text shown under an unwritable folder; a subclass can override it to supply its own.
     */
    protected CharSequence getUnwriteableMessage() {
        Resources res = getResources();
        return res.getString(R.string.message_cannot_sync_unwriteable_folder);
    }

    /**
     * Returns visible subfolder names, with .. first unless the path equals rootDir ignoring case.
     * Names starting with a dot and plain files are left out. When listFiles returns null, only ..
     * is returned, or nothing at the root.
     */
    protected List<String> listDirectory(String currentDir) {
        List<String> dirList = new ArrayList<String>();

        File dir = new File(currentDir);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.getName().startsWith(".") && pathname.isDirectory();
            }
        });

        if (files != null) {
            for (File file: files) {
                dirList.add(file.getName());
            }

            // Sorting ignores case, so b, A, C becomes A, b, C.
            Collections.sort(dirList, new Comparator<String>() {
                // A null left name sorts first.
                public int compareNames(String left, String right) {
                    if (left == null) return -1;
                    return left.compareToIgnoreCase(right);
                }

                @Override
                public int compare(String left, String right) {
                    return compareNames(left, right);
                }
            });
        }

        // Only top level is not allowed to go 'up'
        if (!dir.getPath().equalsIgnoreCase(rootDir)) {
            // Add '..'
            dirList.add(0, "..");
        }
        return dirList;
    }

    /**
     * On success the folder is re-listed so the new entry appears; doNewDir has already checked
     * folderName.
     */
    protected void createFolder(String currentDir, String folderName) {
        File newFolder = new File(currentDir, folderName);
        if (new StorageFile(newFolder).mkdirs()) {
            Toast.makeText(this, String.format(getString(R.string.message_folder_created), folderName), Toast.LENGTH_SHORT).show();
            showDirectory(currentDir);
        } else {
            Toast.makeText(this, R.string.message_cannot_create_new_folder, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callers pass currentDir, and the label and the in-use and writable checks read the field
     * rather than the parameter.
     */
    protected void showDirectory(String dir) {
        List<String> dirList = listDirectory(dir);
        // The base listDirectory never returns null; this guard covers overrides.
        if (dirList == null) {
            dirList = new ArrayList<String>();
        }

        currentDirText.setText(currentDir);

        boolean enabled = true;
        // A trailing slash is added so joined child paths and the current-folder test line up with
        // usedDirs entries. Example: if usedDirs holds /sdcard/dcim and checkDir is /sdcard/, item
        // DCIM gives /sdcard/dcim, and dcim goes into disabledItem.
        String checkDir = currentDir.toLowerCase(Locale.getDefault());
        if (!checkDir.endsWith("/")) {
            checkDir += "/";
        }

        // items to disable...
        Set<String> disabledItem = new HashSet<String>();
        for (String item : dirList) {
            String itemDir = checkDir + item.toLowerCase(Locale.getDefault());
            for (String usedDir : usedDirs) {
                if (usedDir.equals(itemDir)) {
                    disabledItem.add(item.toLowerCase(Locale.getDefault()));
                }
            }
        }
        // Checked apart from the items, so a folder with no subfolders is checked too.
        for (String usedDir : usedDirs) {
            // The current folder conflicts when a usedDirs entry equals it either with or without
            // the trailing slash.
            if (checkDir.equals(usedDir) || checkDir.equals(usedDir + "/")) {
                enabled = false;
            }
        }

        if (!enabled) {
            // Currently active dir conflicts with some other sync pair, do not allow selection
            selectButton.setEnabled(false);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.message_folder_cannot_be_in_multiple_sync_pairs);
        } else if (!isWritable(currentDir)) {
            selectButton.setEnabled(false);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getUnwriteableMessage());
            if (!(this instanceof RemoteDirChooser)) {
                // Handle KitKat and Lollipop SD card permission below
                File currentFolder = new File(currentDir);
                // For the local chooser, an unwritable folder that needs the storage access
                // framework, or sits in its tree, still gets Select enabled while the error text
                // stays visible.
                if (StorageFile.SafHelper.requiresSaf(StorageFile.safHelper, currentDir) || StorageFile.SafHelper.isInSafTree(StorageFile.safHelper, currentDir)) {
                    AppLog.debug("Unwriteable folder but it's on KitKat/Lollipop SD card, allow sync {}", currentDir);
                    selectButton.setEnabled(true);
                } else {
                    AppLog.debug("Unwriteable folder and it's not on KitKat/Lollipop SD card, don't allow sync {}", currentDir);
                }

                if (!kitKatSdCard && StorageFile.SafHelper.requiresSaf(StorageFile.safHelper, currentFolder.getPath())) {
                    kitKatSdCard = true;
                }
                if (!lollipopSdCard && StorageFile.SafHelper.isInSafTree(StorageFile.safHelper, currentFolder.getPath())) {
                    lollipopSdCard = true;
                }
            }
        } else {
            selectButton.setEnabled(true);
            errorText.setVisibility(View.GONE);
        }

        adapter = new DirListAdapter(this, R.layout.file_view, dirList, disabledItem);
        this.dirListView.setAdapter(adapter);
    }

    /**
     * Checks the local folder through SdCardStorage; a subclass can override this.
     */
    protected boolean isWritable(String dir) {
        return SdCardStorage.INSTANCE.isWritable(new File(dir));
    }

    public void doCancel(View view) {
        // Cancel button should be disabled if folder selection is mandatory
        if (cancelable) {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * Empty names are dropped without a message, and names containing :, ;, / or \ get an error
     * toast instead of a folder; ; is also the separator used in the usedDirs extra.
     */
    public void doNewDir(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View newDirLayout = inflater.inflate(R.layout.dir_chooser_newfolder, null);
        final EditText text = (EditText) newDirLayout.findViewById(R.id.dirChooserNewDirName);

        alert.setView(newDirLayout);
        alert.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String folderName = text.getText().toString().trim();
                if (folderName.length() != 0 ) {
                    if (!folderName.contains(":") && !folderName.contains(";") && !folderName.contains("/") && !folderName.contains("\\")) {
                        createFolder(currentDir, folderName);
                    } else {
                        Toast.makeText(DirChooser.this, R.string.message_bad_folder_name, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        alert.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ;
            }
        });
        final AlertDialog dialog = alert.create();
        // When the name field takes focus, the soft keyboard is requested for the dialog window.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns the shown folder as selectedDir, and passes selectedLocalDir back unchanged only
     * when it was given.
     */
    public void doSelect(View view) {
        Intent intent = new Intent();
        intent.putExtra("selectedDir", currentDir);
        if (selectedLocalDir != null) {
            intent.putExtra("selectedLocalDir", selectedLocalDir);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
