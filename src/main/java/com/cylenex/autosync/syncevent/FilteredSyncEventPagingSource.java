package com.cylenex.autosync.syncevent;

import androidx.room.RoomDatabase;
import androidx.room.paging.LimitOffsetPagingSource;

import java.util.ArrayList;
import java.util.List;

import app.res.ContinuationHandle;
import app.res.DbConnection;
import app.res.DbStatement;
import app.res.RawQuery;
import app.res.StatementUtil;
import app.res.SyncEventRecord;

/**
 * Same mapping as AllSyncEventPagingSource but over the filtered query. Reading nullable columns
 * into locals first does not change the resulting record.
 */
public final class FilteredSyncEventPagingSource extends LimitOffsetPagingSource<SyncEventRecord> {
    final SyncEventDaoImpl daoImpl;

    FilteredSyncEventPagingSource(RawQuery sourceQuery, SyncEventDaoImpl daoImpl, RoomDatabase db, String[] tables) {
        super(sourceQuery, db, tables);
        this.daoImpl = daoImpl;
    }

    @Override
    protected Object j(RawQuery query, int count, ContinuationHandle continuation) {
        return androidx.room.util.a.f(SyncEventDaoImpl.getDatabase(this.daoImpl), true, false, connection -> FilteredSyncEventPagingSource.j$lambda$0(query, (DbConnection) connection), continuation);
    }

    private static final List j$lambda$0(RawQuery $sourceQuery, DbConnection _connection) {
        String _sql = $sourceQuery.getSql();
        DbStatement _stmt = _connection.prepare(_sql);
        $sourceQuery.getBinder().invoke(_stmt);
        try {
            // Columns are found by name, so their order in the table does not matter, but a
            // missing column throws.
            int _columnIndexOfId = StatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfType = StatementUtil.getColumnIndexOrThrow(_stmt, "type");
            int _columnIndexOfTimestamp = StatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
            int _columnIndexOfRemoteAccountType = StatementUtil.getColumnIndexOrThrow(_stmt, "remoteAccountType");
            int _columnIndexOfRemoteAccountName = StatementUtil.getColumnIndexOrThrow(_stmt, "remoteAccountName");
            int _columnIndexOfRemoteAccountId = StatementUtil.getColumnIndexOrThrow(_stmt, "remoteAccountId");
            int _columnIndexOfRemotePath = StatementUtil.getColumnIndexOrThrow(_stmt, "remotePath");
            int _columnIndexOfLocalPath = StatementUtil.getColumnIndexOrThrow(_stmt, "localPath");
            int _columnIndexOfFileSize = StatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
            int _columnIndexOfMessage = StatementUtil.getColumnIndexOrThrow(_stmt, "message");
            List _result = new ArrayList();
            // If every row is filtered out, the page is an empty list, not null.
            while (_stmt.step()) {
                String _tmpRemoteAccountType = _stmt.isNull(_columnIndexOfRemoteAccountType) ? null : _stmt.getText(_columnIndexOfRemoteAccountType);
                String _tmpRemoteAccountName = _stmt.isNull(_columnIndexOfRemoteAccountName) ? null : _stmt.getText(_columnIndexOfRemoteAccountName);
                String _tmpRemoteAccountId = _stmt.isNull(_columnIndexOfRemoteAccountId) ? null : _stmt.getText(_columnIndexOfRemoteAccountId);
                String _tmpRemotePath = _stmt.isNull(_columnIndexOfRemotePath) ? null : _stmt.getText(_columnIndexOfRemotePath);
                String _tmpLocalPath = _stmt.isNull(_columnIndexOfLocalPath) ? null : _stmt.getText(_columnIndexOfLocalPath);
                long _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
                String _tmpMessage = _stmt.isNull(_columnIndexOfMessage) ? null : _stmt.getText(_columnIndexOfMessage);
                // Narrowing id and type to int wraps any value beyond int range. The argument
                // order must match the SyncEventRecord constructor.
                SyncEventRecord event = new SyncEventRecord((int) _stmt.getLong(_columnIndexOfId), (int) _stmt.getLong(_columnIndexOfType), _stmt.getLong(_columnIndexOfTimestamp), _tmpRemoteAccountType, _tmpRemoteAccountName, _tmpRemoteAccountId, _tmpRemotePath, _tmpLocalPath, _tmpFileSize, _tmpMessage);
                _result.add(event);
            }
            return _result;
        } finally {
            // Closes the statement even when mapping a row throws.
            _stmt.close();
        }
    }
}
