/*
 * Helpers over a SortedSetStorage whose hashes are expected in ascending order: lookups
 * binary-search a hash, then scan neighbouring equal hashes for a matching value.
 */
package app.res;

import java.util.ConcurrentModificationException;

public abstract class SortedArraysKt {
    /**
     * Both arrays are replaced by new ones of length i and the old contents dropped; the size is
     * not changed here.
     */
    public static final void resizeArrays(SortedSetStorage sortedSetStorage, int i) {
        KotlinChecks.checkNotNullParameter(sortedSetStorage, "<this>");
        sortedSetStorage.setHashes(new int[i]);
        sortedSetStorage.setValues(new Object[i]);
    }

    /**
     * Searches only the first getSize() hashes; an IndexOutOfBoundsException from the search is
     * rethrown as ConcurrentModificationException.
     */
    public static final int binarySearchIndex(SortedSetStorage sortedSetStorage, int i) {
        KotlinChecks.checkNotNullParameter(sortedSetStorage, "<this>");
        try {
            return ArraySearch.binarySearch(sortedSetStorage.getHashes(), sortedSetStorage.getSize(), i);
        } catch (IndexOutOfBoundsException unused) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Returns the index of the entry equal to obj under hash i, else the complement of an
     * insertion point. Example: hashes [3, 5, 5, 7] with obj absent: forward scan stops at i2 = 3,
     * backward scan fails, result ~3 = -4.
     */
    public static final int indexOfValue(SortedSetStorage sortedSetStorage, Object obj, int i) {
        KotlinChecks.checkNotNullParameter(sortedSetStorage, "<this>");
        int size = sortedSetStorage.getSize();
        if (size == 0) {
            return -1;
        }
        int binarySearchIndex = binarySearchIndex(sortedSetStorage, i);
        if (binarySearchIndex < 0 || KotlinChecks.areEqual(obj, sortedSetStorage.getValues()[binarySearchIndex])) {
            return binarySearchIndex;
        }
        int i2 = binarySearchIndex + 1;
        while (i2 < size && sortedSetStorage.getHashes()[i2] == i) {
            if (KotlinChecks.areEqual(obj, sortedSetStorage.getValues()[i2])) {
                return i2;
            }
            i2++;
        }
        do {
            binarySearchIndex--;
            if (binarySearchIndex < 0 || sortedSetStorage.getHashes()[binarySearchIndex] != i) {
                return ~i2;
            }
        } while (!KotlinChecks.areEqual(obj, sortedSetStorage.getValues()[binarySearchIndex]));
        return binarySearchIndex;
    }

    public static final int indexOfNullKey(SortedSetStorage sortedSetStorage) {
        KotlinChecks.checkNotNullParameter(sortedSetStorage, "<this>");
        return indexOfValue(sortedSetStorage, null, 0);
    }
}
