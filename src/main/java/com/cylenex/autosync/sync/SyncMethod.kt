package com.cylenex.autosync.sync

import android.content.Context
import com.cylenex.autosync.R

/**
 * How a folder pair is synced. The editor's spinners list R.array.syncMethods (every method, in
 * declaration order) for a writable local folder and R.array.syncMethodsReadOnly (only the
 * methods that never write to the local folder) for a read-only one.
 */
enum class SyncMethod {
    TWO_WAY,
    UPLOAD_MIRROR,
    UPLOAD_THEN_DELETE,
    DOWNLOAD_THEN_DELETE;

    /** Local files are sent to the cloud. */
    fun canUpload(): Boolean = this != DOWNLOAD_THEN_DELETE

    /** Cloud files are written to the local folder. */
    fun canDownload(): Boolean = this == TWO_WAY || this == DOWNLOAD_THEN_DELETE

    /** Changes or deletes files in the local folder. */
    fun writesLocally(): Boolean = this != UPLOAD_MIRROR

    /** The method's name as the editor's spinner shows it. */
    fun getLabel(context: Context): String = context.resources.getStringArray(R.array.syncMethods)[ordinal]

    companion object {
        private fun choices(writable: Boolean): List<SyncMethod> =
            if (writable) entries else entries.filter { !it.writesLocally() }

        /** The method at a spinner position; no selection (-1) or a stale position gives the first choice. */
        fun fromSpinnerIndex(index: Int, writable: Boolean): SyncMethod {
            val list = choices(writable)
            return list.getOrElse(index) { list[0] }
        }

        /** The spinner position of a method; a method the list lacks gives position 0. */
        fun toSpinnerIndex(method: SyncMethod?, writable: Boolean): Int =
            choices(writable).indexOf(method).coerceAtLeast(0)
    }
}
