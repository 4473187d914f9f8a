package com.cylenex.autosync.settings;

import android.widget.EditText;

/**
 * Called with the dialog's text field when the user confirms a pattern dialog.
 */
abstract class TextEnteredCallback {
    abstract void onTextEntered(EditText editText);
}
