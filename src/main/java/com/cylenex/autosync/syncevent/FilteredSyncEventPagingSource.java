/*
 * Pages the SyncEvent rows picked by SyncEventDaoImpl.getFilteredEvents and maps each row to a
 * SyncEventRecord. The filtering lives entirely in the SQL. This class maps whatever rows it gets
 * in the same way as AllSyncEventPagingSource. LimitOffsetPagingSource picks the slice and calls
 * convertRows with it. The rows are read on a read-only connection from the DAO's database, and
 * writes to SyncEvent invalidate the source.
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

public final class FilteredSyncEventPagingSource extends LimitOffsetPagingSource<SyncEventRecord> {
    /**
     * Held only so each page load can reach the DAO's database.
     */
    final SyncEventDaoImpl daoImpl;

    FilteredSyncEventPagingSource(RoomRawQuery sourceQuery, SyncEventDaoImpl daoImpl, RoomDatabase db, String[] tables) {
        super(sourceQuery, db, tables);
        this.daoImpl = daoImpl;
    }

    @Override
    protected Object convertRows(RoomRawQuery query, int count, Continuation continuation) {
        // The read runs read-only and outside a transaction. The count parameter is not used,
        // because the page bounds are already bound into the query.
        return DBUtil.performSuspending(SyncEventDaoImpl.getDatabase(this.daoImpl), true, false, connection -> FilteredSyncEventPagingSource.convertRows$lambda$0(query, connection), continuation);
    }

    private static final List convertRows$lambda$0(RoomRawQuery $sourceQuery, SQLiteConnection _connection) {
        String _sql = $sourceQuery.getSql();
        SQLiteStatement _stmt = _connection.prepare(_sql);
        // Must run before stepping; it binds the page's limit and offset and any other arguments
        // of the source query.
        $sourceQuery.getBindingFunction().invoke(_stmt);
        try {
            // Name lookup throws if the filtered query ever stops returning one of these columns,
            // so a schema change fails loudly here.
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
                // Each nullable TEXT column is checked with isNull first, so SQL NULL stays Java
                // null in the record.
                String _tmpRemoteAccountType = _stmt.isNull(_columnIndexOfRemoteAccountType) ? null : _stmt.getText(_columnIndexOfRemoteAccountType);
                String _tmpRemoteAccountName = _stmt.isNull(_columnIndexOfRemoteAccountName) ? null : _stmt.getText(_columnIndexOfRemoteAccountName);
                String _tmpRemoteAccountId = _stmt.isNull(_columnIndexOfRemoteAccountId) ? null : _stmt.getText(_columnIndexOfRemoteAccountId);
                String _tmpRemotePath = _stmt.isNull(_columnIndexOfRemotePath) ? null : _stmt.getText(_columnIndexOfRemotePath);
                String _tmpLocalPath = _stmt.isNull(_columnIndexOfLocalPath) ? null : _stmt.getText(_columnIndexOfLocalPath);
                // fileSize is NOT NULL in the table, so it is read without a null check.
                long _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
                String _tmpMessage = _stmt.isNull(_columnIndexOfMessage) ? null : _stmt.getText(_columnIndexOfMessage);
                // id and type are narrowed from long to int. The arguments follow the same order
                // as in AllSyncEventPagingSource, so both sources build identical records from
                // identical rows.
                SyncEventRecord event = new SyncEventRecord((int) _stmt.getLong(_columnIndexOfId), (int) _stmt.getLong(_columnIndexOfType), _stmt.getLong(_columnIndexOfTimestamp), _tmpRemoteAccountType, _tmpRemoteAccountName, _tmpRemoteAccountId, _tmpRemotePath, _tmpLocalPath, _tmpFileSize, _tmpMessage);
                _result.add(event);
            }
            // No matching rows give an empty list. The 2000-row cap in the query counts only the
            // rows left after the type filter.
            return _result;
        } finally {
            // In finally, so the statement closes on both normal return and exceptions from lookup
            // or stepping.
            _stmt.close();
        }
    }
}
