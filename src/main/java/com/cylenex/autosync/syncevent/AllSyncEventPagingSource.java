/*
 * Pages SyncEvent rows for the Room paging library and turns each result row into a
 * SyncEventRecord. LimitOffsetPagingSource decides which slice of the source query to load and
 * calls convertRows with the query for that slice. convertRows maps the rows on a read-only
 * connection taken from the owning SyncEventDaoImpl's database. The source is built against the
 * SyncEvent table, so writes to that table invalidate it and the pager reloads.
 */
package com.cylenex.autosync.syncevent;

import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import app.res.SyncEventRecord;

public final class AllSyncEventPagingSource extends LimitOffsetPagingSource<SyncEventRecord> {
    /**
     * Used only to reach the DAO's database on each page load.
     */
    final SyncEventDaoImpl daoImpl;

    AllSyncEventPagingSource(RoomRawQuery sourceQuery, SyncEventDaoImpl daoImpl, RoomDatabase db, String[] tables) {
        super(sourceQuery, db, tables);
        this.daoImpl = daoImpl;
    }

    @Override
    protected Object convertRows(RoomRawQuery query, int count, Continuation continuation) {
        // isReadOnly is true and inTransaction is false, so pages are read on a reader connection
        // without opening a write transaction. The count argument is not used here.
        return DBUtil.performSuspending(SyncEventDaoImpl.getDatabase(this.daoImpl), true, false, connection -> AllSyncEventPagingSource.convertRows$lambda$0(query, connection), continuation);
    }

    private static final List convertRows$lambda$0(RoomRawQuery $sourceQuery, SQLiteConnection _connection) {
        String _sql = $sourceQuery.getSql();
        SQLiteStatement _stmt = _connection.prepare(_sql);
        // Binding must happen before step; it fills the placeholders of the page query, including
        // its limit and offset.
        $sourceQuery.getBindingFunction().invoke(_stmt);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws instead of giving a default.
            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
            int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
            int _columnIndexOfRemoteAccountType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteAccountType");
            int _columnIndexOfRemoteAccountName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteAccountName");
            int _columnIndexOfRemoteAccountId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteAccountId");
            int _columnIndexOfRemotePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remotePath");
            int _columnIndexOfLocalPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localPath");
            int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
            int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
            List _result = new ArrayList();
            while (_stmt.step()) {
                // id and type are read as longs and narrowed to int. The NOT NULL columns are read
                // directly, while each nullable TEXT column goes through isNull, so SQL NULL
                // becomes Java null.
                SyncEventRecord event = new SyncEventRecord((int) _stmt.getLong(_columnIndexOfId), (int) _stmt.getLong(_columnIndexOfType), _stmt.getLong(_columnIndexOfTimestamp), _stmt.isNull(_columnIndexOfRemoteAccountType) ? null : _stmt.getText(_columnIndexOfRemoteAccountType), _stmt.isNull(_columnIndexOfRemoteAccountName) ? null : _stmt.getText(_columnIndexOfRemoteAccountName), _stmt.isNull(_columnIndexOfRemoteAccountId) ? null : _stmt.getText(_columnIndexOfRemoteAccountId), _stmt.isNull(_columnIndexOfRemotePath) ? null : _stmt.getText(_columnIndexOfRemotePath), _stmt.isNull(_columnIndexOfLocalPath) ? null : _stmt.getText(_columnIndexOfLocalPath), _stmt.getLong(_columnIndexOfFileSize), _stmt.isNull(_columnIndexOfMessage) ? null : _stmt.getText(_columnIndexOfMessage));
                _result.add(event);
            }
            // An empty slice gives an empty list, not null. The source query caps the total at
            // 2000 rows, so with pages of 50 the page at offset 1950 is the last one that can be
            // full.
            return _result;
        } finally {
            // Closed in finally, so the statement is released even when a column lookup throws.
            _stmt.close();
        }
    }
}
