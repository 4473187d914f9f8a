package com.cylenex.autosync.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import app.res.AppLog;
import app.res.KotlinChecks;

/**
 * ListPreference whose value is persisted as a long; the string value and default are converted in
 * k0 and y.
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
    public void B0(CharSequence summary) {
        // Clearing an already-null summary, or setting one equal to the current one, returns
        // early, so N() runs only when the stored summary actually changes.
        if (summary == null && this.summary != null) {
            this.summary = null;
        } else if (summary != null && !KotlinChecks.areEqual(summary, this.summary)) {
            this.summary = summary;
        } else {
            return;
        }
        N();
    }

    @Override
    public CharSequence D() {
        return this.summary;
    }

    // The value is stored as a long rather than as a string.
    @Override
    protected boolean k0(String value) {
        // A value that doesn't parse as a long is logged and not persisted, and false is returned.
        try {
            return j0(Long.parseLong(value));
        } catch (NumberFormatException e) {
            AppLog.error("Can't persist preference value of {}, value={}", r(), value, e);
            return false;
        }
    }

    @Override
    protected String y(String defaultValue) {
        // A null default is passed on as -1L; an unparsable default makes the method return "-1".
        try {
            return String.valueOf(x(defaultValue != null ? Long.parseLong(defaultValue) : -1L));
        } catch (NumberFormatException e) {
            AppLog.error("Can't parse persisted preference value of {}, defaultValue={}", r(), defaultValue, e);
            return "-1";
        }
    }
}
