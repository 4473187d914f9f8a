/*
 * An ArrayAdapter of folder names that greys out rows, and blocks clicks on them, when their names
 * are in a given set.
 */
package com.cylenex.syncapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Folder names for the DirChooser list; names in the disabled set (lowercased) are shown disabled
 * and cannot be clicked.
 */
class DirListAdapter extends ArrayAdapter<String> {
    private final Set<String> disabledNames;

    DirListAdapter(Context context, int layoutRes, List<String> names, Set<String> disabledNames) {
        super(context, layoutRes, names);
        this.disabledNames = disabledNames;
    }

    String getItemName(int position) {
        return getItem(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // The name is lowercased with the default locale before the lookup, so the set must hold
        // lowercase entries to match.
        return !disabledNames.contains(getItem(position).toLowerCase(Locale.getDefault()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // isEnabled by itself only blocks clicks, and setting the view's state greys the row.
        view.setEnabled(isEnabled(position));
        return view;
    }
}
