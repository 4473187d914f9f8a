/*
 * Screen that lets the user grant the app write access to the removable SD card through the
 * Storage Access Framework. onCreate looks up the SD card path and shows whether it is already
 * writable, or disables the button when there is no card. doSdCardAccess opens the system
 * folder-tree picker, and onActivityResult checks the chosen tree with a test write. A tree's
 * permission is persisted and stored as the mapping for the SD card path only when its test file
 * appears under that path. Otherwise the hint to pick the root folder is shown.
 */
package com.cylenex.autosync.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.res.AppLog;
import app.res.SdCardStorage;

import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.boxsync.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SdCardAccessActivity extends BaseActivity
{
    /**
     * Filesystem path of the SD card from SdCardStorage, or null when none was found; both the
     * test-file lookup and the stored URI mapping are keyed on it.
     */
    private String sdCardPath;


    /**
     * Only the good state changes more than the text: it sets a fixed text color and hides the
     * root-folder hint, while the bad state leaves the color and the hint as they are.
     */
    private void updateWriteStatus(boolean good)
    {
        TextView tv = (TextView) findViewById(R.id.sd_card_write_status_view);
        tv.setText(good ? R.string.message_sd_card_write_status_good : R.string.message_sd_card_write_status_bad);
        if (good) {
            tv.setTextColor(Color.parseColor("#ff00aa00"));
            tv = (TextView) findViewById(R.id.sd_card_must_select_root_folder_view);
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Writes a small file through the picked tree, then looks for it with a plain java.io.File
     * under sdCardPath. Returns false when the file is missing there or when the write throws
     * IOException.
     */
    private boolean testSdCardWrite(Uri sdCardUri)
    {
        boolean writeSucceeded = true;
        DocumentFile rootDir = DocumentFile.fromTreeUri(this, sdCardUri);
        DocumentFile testFile = rootDir.createFile("application/octet-stream", ".#testsdcard");
        try {
            try (OutputStream os = getContentResolver().openOutputStream(testFile.getUri())) {
                os.write("testing".getBytes());
            }
            // the test file shows up under the SD card path only if the selected tree is the SD card root
            File f = new File(sdCardPath, ".#testsdcard");
            if (f.exists()) {
                AppLog.info("Test file created {}", f.getPath());
            }
            else {
                AppLog.info("User selected wrong SD card folder mSdCardPath={}, sdCardUri={}", sdCardPath, sdCardUri);
                writeSucceeded = false;
            }
        }
        catch (IOException e) {
            AppLog.error("Can't check SD card writeability mSdCardPath={}, sdCardUri={}", sdCardPath, sdCardUri);
            writeSucceeded = false;
        }
        finally {
            // The test file is removed whether the check passed or failed, so no marker stays on
            // the card.
            if (testFile.exists()) {
                testFile.delete();
            }
        }
        return writeSucceeded;
    }


    /**
     * Takes a View so it can serve as a click handler; the picker's result arrives later in
     * onActivityResult.
     */
    public void doSdCardAccess(View v)
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 42);
    }

    @Override
    @TargetApi(19)
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        // A cancelled picker does nothing, so the status shown stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Get Uri from Storage Access Framework.
            Uri treeUri = resultData.getData();
            AppLog.info("SD card treeUri = {}", treeUri);
            if (testSdCardWrite(treeUri)) {
                // Persist access permissions.
                ContentResolver resolver = getContentResolver();
                // Persisting both grants keeps read and write access to the tree after the app
                // restarts.
                resolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // settings is inherited from BaseActivity; this call ties sdCardPath to the
                // granted tree URI.
                settings.setUriMapping(sdCardPath, treeUri);
                updateWriteStatus(true);
            }
            else {
                TextView tv = (TextView) findViewById(R.id.sd_card_must_select_root_folder_view);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read before the layout is filled so that each branch below can test it for null.
        sdCardPath = SdCardStorage.INSTANCE.getSdCardPath();

        setContentView(R.layout.sd_card_access);

        TextView tv = (TextView) findViewById(R.id.sd_card_access_message_view);
        // The button label string is placed into the message through its format placeholder, and
        // the result is rendered as HTML.
        CharSequence html = Html.fromHtml(String.format(getString(R.string.message_sd_card_access), getString(R.string.label_sd_card_access)));
        tv.setText(html);

        tv = (TextView) findViewById(R.id.sd_card_path_view);
        if (sdCardPath != null) {
            tv.setText(String.format(getString(R.string.message_sd_card_path), sdCardPath));
            tv = (TextView) findViewById(R.id.sd_card_write_status_view);
            tv.setVisibility(View.VISIBLE);
            // The initial status comes from a direct writability check on the path, before any
            // tree has been picked on this screen.
            updateWriteStatus(SdCardStorage.INSTANCE.isWritable(new File(sdCardPath)));
        }
        else {
            tv.setText(R.string.message_no_sd_card);
            Button btn = (Button) findViewById(R.id.button);
            // Without an SD card the picker button is disabled, so doSdCardAccess cannot be
            // reached from it.
            btn.setEnabled(false);
        }

        tv = (TextView) findViewById(R.id.sd_card_online_help_link);
        String link = String.format("<a href=\"%s\">%s</a>", "https://support.example/docs/sdcard-on-lollipop/", getString(R.string.label_sd_card_online_help_link));
        tv.setText(Html.fromHtml(link));
        // LinkMovementMethod makes the anchor clickable; without it the link would only be styled
        // text.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
