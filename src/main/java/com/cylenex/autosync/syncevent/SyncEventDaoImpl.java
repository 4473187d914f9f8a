package com.cylenex.autosync.syncevent;

import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;

import java.util.List;

import kotlin.collections.m;

import app.res.ConnectionUtil;
import app.res.ConstructorMarker;
import app.res.DbConnection;
import app.res.DbStatement;
import app.res.InsertAdapter;
import app.res.KotlinUnit;
import app.res.RawQuery;
import app.res.SyncEventDao;
import app.res.SyncEventRecord;

public final class SyncEventDaoImpl implements SyncEventDao {
    public static final SyncEventDaoCompanion Companion = new SyncEventDaoCompanion(null);
    private final RoomDatabase database;
    private final InsertAdapter insertionAdapter;

    public SyncEventDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new SyncEventInsertionAdapter();
    }

    @Override
    public void insert(SyncEventRecord syncEvent) {
        androidx.room.util.a.d(this.database, false, true, connection -> insert$lambda$0(this, syncEvent, (DbConnection) connection));
    }

    @Override
    public int deleteAllEvents() {
        return ((Number) androidx.room.util.a.d(this.database, false, true, connection -> deleteAllEvents$lambda$1((DbConnection) connection))).intValue();
    }

    @Override
    public int deleteEventsBefore(long timestamp) {
        return ((Number) androidx.room.util.a.d(this.database, false, true, connection -> deleteEventsBefore$lambda$2(timestamp, (DbConnection) connection))).intValue();
    }

    @Override
    public PagingSource getAllEvents() {
        // Newest first and capped at 2000 rows, so older events never appear however far the list
        // is paged.
        RawQuery query = new RawQuery("SELECT * FROM SyncEvent ORDER BY timestamp DESC LIMIT 2000", null, 2, null);
        RoomDatabase roomDatabase = this.database;
        // Passing the SyncEvent table name lets the source be invalidated when that table changes.
        return new AllSyncEventPagingSource(query, this, roomDatabase, new String[]{"SyncEvent"});
    }

    @Override
    public PagingSource getFilteredEvents() {
        // Same order and 2000-row cap as getAllEvents, minus the listed type codes. A new type
        // code shows up here unless it is added to this list.
        RawQuery query = new RawQuery("SELECT * FROM SyncEvent WHERE type NOT IN (701,731,732,733,734,735,736,711,712,713,714) ORDER BY timestamp DESC LIMIT 2000", null, 2, null);
        RoomDatabase roomDatabase = this.database;
        return new FilteredSyncEventPagingSource(query, this, roomDatabase, new String[]{"SyncEvent"});
    }

    private static final KotlinUnit insert$lambda$0(SyncEventDaoImpl syncEventDaoImpl, SyncEventRecord syncEvent, DbConnection _connection) {
        syncEventDaoImpl.insertionAdapter.insert(_connection, syncEvent);
        return KotlinUnit.INSTANCE;
    }

    private static final int deleteAllEvents$lambda$1(DbConnection it) {
        DbStatement _stmt = it.prepare("DELETE FROM SyncEvent");
        try {
            _stmt.step();
            // Returns the rows removed by this statement. The finally block closes the statement
            // even when step throws.
            return ConnectionUtil.getChangedRowCount(it);
        } finally {
            _stmt.close();
        }
    }

    private static final int deleteEventsBefore$lambda$2(long timestamp, DbConnection it) {
        // The comparison is strict, so rows whose timestamp equals the cutoff are kept.
        DbStatement _stmt = it.prepare("DELETE FROM SyncEvent WHERE timestamp < ?");
        try {
            _stmt.bindLong(1, timestamp);
            _stmt.step();
            return ConnectionUtil.getChangedRowCount(it);
        } finally {
            _stmt.close();
        }
    }

    public static final class SyncEventDaoCompanion {
        public SyncEventDaoCompanion(ConstructorMarker marker) {
            this();
        }

        private SyncEventDaoCompanion() {
        }

        public final List getEmptyList() {
            // Returns an empty list.
            return m.n();
        }
    }

    public static final RoomDatabase getDatabase(SyncEventDaoImpl syncEventDaoImpl) {
        return syncEventDaoImpl.database;
    }
}
