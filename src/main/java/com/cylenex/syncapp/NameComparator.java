/*
 * Orders folder names alphabetically without regard to case, with a null left-hand name sorting
 * first.
 */
package com.cylenex.syncapp;

import java.util.Comparator;

class NameComparator implements Comparator<String>
{
    @Override
    public int compare(String lhs, String rhs)
    {
        return compareNames(lhs, rhs);
    }

    public int compareNames(String lhs, String rhs) {
        if (lhs == null) {
            return -1;
        }
        return lhs.compareToIgnoreCase(rhs);
    }

}
