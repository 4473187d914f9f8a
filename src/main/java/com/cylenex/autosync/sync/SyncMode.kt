package com.cylenex.autosync.sync

/** Why a sync runs: by schedule (autosync), by the user, or for a changed local file. */
enum class SyncMode {
    NORMAL_SYNC,
    MANUAL_SYNC,
    INSTANT_UPLOAD_SYNC,
}
