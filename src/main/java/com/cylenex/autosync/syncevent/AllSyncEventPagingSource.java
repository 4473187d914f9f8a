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
 * Pages the capped all-events query and maps each row to SyncEventRecord.
 */
public final class AllSyncEventPagingSource extends LimitOffsetPagingSource<SyncEventRecord> {
    final SyncEventDaoImpl daoImpl;

    AllSyncEventPagingSource(RawQuery sourceQuery, SyncEventDaoImpl daoImpl, RoomDatabase db, String[] tables) {
        super(sourceQuery, db, tables);
        this.daoImpl = daoImpl;
    }

    @Override
    protected Object j(RawQuery query, int count, ContinuationHandle continuation) {
        return androidx.room.util.a.f(SyncEventDaoImpl.getDatabase(this.daoImpl), true, false, connection -> AllSyncEventPagingSource.j$lambda$0(query, (DbConnection) connection), continuation);
    }

    private static final List j$lambda$0(RawQuery $sourceQuery, DbConnection _connection) {
        String _sql = $sourceQuery.getSql();
        DbStatement _stmt = _connection.prepare(_sql);
        $sourceQuery.getBinder().invoke(_stmt);
        try {
            // Columns are found by name, not position, so reordering the table is harmless. A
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
            // With no matching rows, the result is an empty list, not null.
            while (_stmt.step()) {
                // id and type are narrowed from long to int, so a stored value beyond int range
                // would wrap. NULL text columns come back as null. fileSize is NOT NULL and is
                // read directly.
                SyncEventRecord event = new SyncEventRecord((int) _stmt.getLong(_columnIndexOfId), (int) _stmt.getLong(_columnIndexOfType), _stmt.getLong(_columnIndexOfTimestamp), _stmt.isNull(_columnIndexOfRemoteAccountType) ? null : _stmt.getText(_columnIndexOfRemoteAccountType), _stmt.isNull(_columnIndexOfRemoteAccountName) ? null : _stmt.getText(_columnIndexOfRemoteAccountName), _stmt.isNull(_columnIndexOfRemoteAccountId) ? null : _stmt.getText(_columnIndexOfRemoteAccountId), _stmt.isNull(_columnIndexOfRemotePath) ? null : _stmt.getText(_columnIndexOfRemotePath), _stmt.isNull(_columnIndexOfLocalPath) ? null : _stmt.getText(_columnIndexOfLocalPath), _stmt.getLong(_columnIndexOfFileSize), _stmt.isNull(_columnIndexOfMessage) ? null : _stmt.getText(_columnIndexOfMessage));
                _result.add(event);
            }
            return _result;
        } finally {
            // Runs even when a column lookup throws, so the statement is always closed.
            _stmt.close();
        }
    }
}
