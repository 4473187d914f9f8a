package com.cylenex.autosync.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import app.res.AppLog;

/**
 * ListPreference whose value is persisted as a long; the string value and default are converted in
 * persistString and getPersistedString.
 */
public final class IntegerListPreference extends ListPreference {
    private CharSequence summary;

    public IntegerListPreference(Context context) {
        super(context);
    }

    public IntegerListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Clearing an already-null summary, or setting one equal to the current one, returns
        // early, so notifyChanged() runs only when the stored summary actually changes.
        if (summary == null && this.summary != null) {
            this.summary = null;
        } else if (summary != null && !summary.equals(this.summary)) {
            this.summary = summary;
        } else {
            return;
        }
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        return this.summary;
    }

    // The value is stored as a long rather than as a string.
    @Override
    protected boolean persistString(String value) {
        // A value that doesn't parse as a long is logged and not persisted, and false is returned.
        try {
            return persistLong(Long.parseLong(value));
        } catch (NumberFormatException e) {
            AppLog.error("Can't persist preference value of {}, value={}", getKey(), value, e);
            return false;
        }
    }

    @Override
    protected String getPersistedString(String defaultValue) {
        // A null default is passed on as -1L; an unparsable default makes the method return "-1".
        try {
            return String.valueOf(getPersistedLong(defaultValue != null ? Long.parseLong(defaultValue) : -1L));
        } catch (NumberFormatException e) {
            AppLog.error("Can't parse persisted preference value of {}, defaultValue={}", getKey(), defaultValue, e);
            return "-1";
        }
    }
}
