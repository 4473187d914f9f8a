/*
 * Room data access for the SyncEvent table. It offers one insert, two deletes that report how many
 * rows they removed, and two paging sources over the newest 2000 events. Writes run through
 * DBUtil.performBlocking on a writable connection inside a transaction and block the calling
 * thread. The insert goes through SyncEventInsertionAdapter, and the paging sources reach this
 * DAO's database through getDatabase.
 */
package com.cylenex.autosync.syncevent;

import androidx.paging.PagingSource;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.res.SyncEventDao;
import app.res.SyncEventRecord;

public final class SyncEventDaoImpl implements SyncEventDao {
    public static final SyncEventDaoCompanion Companion = new SyncEventDaoCompanion(null);
    private final RoomDatabase database;
    /**
     * Created once per DAO and reused for every insert.
     */
    private final EntityInsertAdapter<SyncEventRecord> insertionAdapter;

    public SyncEventDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new SyncEventInsertionAdapter();
    }

    @Override
    public void insert(SyncEventRecord syncEvent) {
        // Runs on a write connection inside a transaction. With the adapter's INSERT OR ABORT, a
        // conflicting id makes this call throw.
        DBUtil.performBlocking(this.database, false, true, connection -> insert$lambda$0(this, syncEvent, connection));
    }

    @Override
    public int deleteAllEvents() {
        // Returns the number of rows removed, which is 0 when the table was already empty.
        return DBUtil.performBlocking(this.database, false, true, connection -> deleteAllEvents$lambda$1(connection)).intValue();
    }

    @Override
    public int deleteEventsBefore(long timestamp) {
        // Only rows strictly older than timestamp are removed: with timestamp 1000, a row at 999
        // goes and a row at 1000 stays.
        return DBUtil.performBlocking(this.database, false, true, connection -> deleteEventsBefore$lambda$2(timestamp, connection)).intValue();
    }

    @Override
    public PagingSource getAllEvents() {
        // Newest first. LIMIT 2000 caps the whole result, so paging never reaches events beyond
        // the 2000 most recent.
        RoomRawQuery query = new RoomRawQuery("SELECT * FROM SyncEvent ORDER BY timestamp DESC LIMIT 2000");
        RoomDatabase roomDatabase = this.database;
        return new AllSyncEventPagingSource(query, this, roomDatabase, new String[]{"SyncEvent"});
    }

    @Override
    public PagingSource getFilteredEvents() {
        // Same order and cap as getAllEvents, but rows whose type is in the listed set are dropped
        // before the cap applies, so up to 2000 of the remaining events can be shown.
        RoomRawQuery query = new RoomRawQuery("SELECT * FROM SyncEvent WHERE type NOT IN (701,731,732,733,734,735,736,711,712,713,714) ORDER BY timestamp DESC LIMIT 2000");
        RoomDatabase roomDatabase = this.database;
        return new FilteredSyncEventPagingSource(query, this, roomDatabase, new String[]{"SyncEvent"});
    }

    private static final Unit insert$lambda$0(SyncEventDaoImpl syncEventDaoImpl, SyncEventRecord syncEvent, SQLiteConnection _connection) {
        syncEventDaoImpl.insertionAdapter.insert(_connection, syncEvent);
        return Unit.INSTANCE;
    }

    private static final int deleteAllEvents$lambda$1(SQLiteConnection it) {
        SQLiteStatement _stmt = it.prepare("DELETE FROM SyncEvent");
        try {
            _stmt.step();
            // step runs the DELETE once, and getTotalChangedRows then reports how many rows it
            // removed on this connection.
            return SQLiteConnectionUtil.getTotalChangedRows(it);
        } finally {
            _stmt.close();
        }
    }

    private static final int deleteEventsBefore$lambda$2(long timestamp, SQLiteConnection it) {
        SQLiteStatement _stmt = it.prepare("DELETE FROM SyncEvent WHERE timestamp < ?");
        try {
            _stmt.bindLong(1, timestamp);
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(it);
        } finally {
            _stmt.close();
        }
    }

    public static final class SyncEventDaoCompanion {
        public SyncEventDaoCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private SyncEventDaoCompanion() {
        }

        /**
         * Empty because no SyncEvent column needs a type converter.
         */
        public final List getRequiredConverters() {
            return CollectionsKt.emptyList();
        }
    }

    /**
     * Exposes the private database field to the paging sources in this package.
     */
    public static final RoomDatabase getDatabase(SyncEventDaoImpl syncEventDaoImpl) {
        return syncEventDaoImpl.database;
    }
}
