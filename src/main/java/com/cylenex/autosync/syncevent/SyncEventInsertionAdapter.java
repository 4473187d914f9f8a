/*
 * Tells Room how to insert one SyncEventRecord. createQuery gives the INSERT text with ten
 * placeholders, and bind fills them from the record's getters in column order.
 */
package com.cylenex.autosync.syncevent;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import app.res.SyncEventRecord;

public final class SyncEventInsertionAdapter extends EntityInsertAdapter<SyncEventRecord> {
    SyncEventInsertionAdapter() {
    }

    @Override
    protected String createQuery() {
        // nullif(?, 0) turns id 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. Any
        // other id is used as is, and with OR ABORT an id that already exists fails the insert.
        return "INSERT OR ABORT INTO `SyncEvent` (`id`,`type`,`timestamp`,`remoteAccountType`,`remoteAccountName`,`remoteAccountId`,`remotePath`,`localPath`,`fileSize`,`message`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SQLiteStatement statement, SyncEventRecord entity) {
        // Indices are 1-based and follow the column list in createQuery; moving a column there
        // means renumbering here.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        statement.bindLong(3, entity.getTimestamp());
        String remoteAccountType = entity.getRemoteAccountType();
        // Each nullable string is bound with bindNull when absent, so the column stores SQL NULL.
        if (remoteAccountType == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, remoteAccountType);
        }
        String remoteAccountName = entity.getRemoteAccountName();
        if (remoteAccountName == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, remoteAccountName);
        }
        String remoteAccountId = entity.getRemoteAccountId();
        if (remoteAccountId == null) {
            statement.bindNull(6);
        } else {
            statement.bindText(6, remoteAccountId);
        }
        String remotePath = entity.getRemotePath();
        if (remotePath == null) {
            statement.bindNull(7);
        } else {
            statement.bindText(7, remotePath);
        }
        String localPath = entity.getLocalPath();
        if (localPath == null) {
            statement.bindNull(8);
        } else {
            statement.bindText(8, localPath);
        }
        // fileSize is NOT NULL, so the -1 used for events without a file is bound as an ordinary
        // number.
        statement.bindLong(9, entity.getFileSize());
        String message = entity.getMessage();
        if (message == null) {
            statement.bindNull(10);
        } else {
            statement.bindText(10, message);
        }
    }
}
