/*
 * Supplies the Room machinery behind SyncEventDb: how to create, drop and check the SyncEvent
 * table, which tables to watch, and the DAO. Room calls createOpenDelegate when opening the file.
 * createAllTables builds the schema on a new database, onValidateSchema compares the table on disk
 * with the expected layout, and onOpen starts invalidation tracking on the connection. The
 * invalidation tracker covers only SyncEvent, which lets the paging sources refresh after inserts
 * and deletes.
 */
package com.cylenex.autosync.syncevent;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

import app.res.SyncEventDao;

/**
 * Single-table database holding SyncEvent. createAutoMigrations returns no auto-migrations, and
 * getRequiredAutoMigrationSpecClasses returns an empty set.
 */
public final class SyncEventDb_Impl extends SyncEventDb {
    /**
     * Lazy, so the DAO is built once, on first use, with this database.
     */
    private final Lazy daoLazy = LazyKt.lazy(() -> daoLazy$lambda$0(this));

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        // Schema version 1 and the identity hashes that Room checks against room_master_table when
        // it opens the file.
        return new RoomOpenDelegate(1, "d20d78865eb358f791d398c2811b465e", "4e508668dafbb2ad43581a6796be1f1a") {
            @Override
            public void createAllTables(SQLiteConnection connection) {
                // Columns, nullability and both indices must match the expected schema built in
                // onValidateSchema(), or onValidateSchema() reports a mismatch.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `SyncEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `remoteAccountType` TEXT, `remoteAccountName` TEXT, `remoteAccountId` TEXT, `remotePath` TEXT, `localPath` TEXT, `fileSize` INTEGER NOT NULL, `message` TEXT)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_SyncEvent_type` ON `SyncEvent` (`type`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_SyncEvent_timestamp` ON `SyncEvent` (`timestamp`)");
                // The hash written into row 42 is the same string as the first hash passed to
                // RoomOpenDelegate above; the two must stay equal.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd20d78865eb358f791d398c2811b465e')");
            }

            @Override
            public void dropAllTables(SQLiteConnection connection) {
                // Only SyncEvent is dropped; room_master_table is left in place.
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `SyncEvent`");
            }

            @Override
            public void onCreate(SQLiteConnection connection) {
            }

            @Override
            public void onOpen(SQLiteConnection connection) {
                // Starts invalidation tracking on each opened connection, which is how table
                // changes reach observers such as the paging sources.
                SyncEventDb_Impl.onOpenConnection(SyncEventDb_Impl.this, connection);
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public void onPreMigrate(SQLiteConnection connection) {
                // Removes any FTS sync triggers before a migration runs; this schema itself
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(connection);
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                Map columnsToMap = new LinkedHashMap();
                // The arguments are name, SQL type, not-null, primary-key position, default value
                // and origin. id is the only column at key position 1; the others have 0.
                columnsToMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columnsToMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                columnsToMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                // The not-null false entries match the TEXT columns created without NOT NULL and
                // the isNull checks in the paging sources.
                columnsToMap.put("remoteAccountType", new TableInfo.Column("remoteAccountType", "TEXT", false, 0, null, 1));
                columnsToMap.put("remoteAccountName", new TableInfo.Column("remoteAccountName", "TEXT", false, 0, null, 1));
                columnsToMap.put("remoteAccountId", new TableInfo.Column("remoteAccountId", "TEXT", false, 0, null, 1));
                columnsToMap.put("remotePath", new TableInfo.Column("remotePath", "TEXT", false, 0, null, 1));
                columnsToMap.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                columnsToMap.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, 1));
                columnsToMap.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                Set foreignKeysToSet = new LinkedHashSet();
                Set indicesToSet = new LinkedHashSet();
                // Both indices are non-unique, single-column and ascending, matching the CREATE
                // INDEX statements above.
                indicesToSet.add(new TableInfo.Index("index_SyncEvent_type", false, CollectionsKt.listOf("type"), CollectionsKt.listOf("ASC")));
                indicesToSet.add(new TableInfo.Index("index_SyncEvent_timestamp", false, CollectionsKt.listOf("timestamp"), CollectionsKt.listOf("ASC")));
                TableInfo expectedSchema = new TableInfo("SyncEvent", columnsToMap, foreignKeysToSet, indicesToSet);
                // Reads the columns, foreign keys and indices that SyncEvent actually has on this
                // connection.
                TableInfo found = TableInfo.Companion.read(connection, "SyncEvent");
                // Any difference, such as an extra index or a changed nullability, fails
                // validation.
                if (expectedSchema.equals(found)) {
                    return new RoomOpenDelegate.ValidationResult(true, null);
                }
                // The message puts the expected and found descriptions side by side for diagnosing
                // the mismatch.
                return new RoomOpenDelegate.ValidationResult(false, "SyncEvent(com.cylenex.autosync.syncevent.SyncEvent).\n Expected:\n" + expectedSchema + "\n Found:\n" + found);
            }
        };
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        LinkedHashMap shadowTablesMap = new LinkedHashMap();
        LinkedHashMap viewTables = new LinkedHashMap();
        // SyncEvent is the only observed table; there are no shadow or view tables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "SyncEvent");
    }

    @Override
    protected Map getRequiredTypeConverterClasses() {
        Map mutableMap = new LinkedHashMap();
        // Maps the DAO interface to its required converters, which is an empty list.
        mutableMap.put(Reflection.getOrCreateKotlinClass(SyncEventDao.class), SyncEventDaoImpl.Companion.getRequiredConverters());
        return mutableMap;
    }

    @Override
    public Set getRequiredAutoMigrationSpecClasses() {
        return new LinkedHashSet();
    }

    @Override
    public List createAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public void clearAllTables() {
        // The false flag means no foreign-key handling is applied while clearing SyncEvent.
        performClear(false, "SyncEvent");
    }

    @Override
    public SyncEventDao getDao() {
        // Returns the same SyncEventDaoImpl on every call.
        return (SyncEventDao) this.daoLazy.getValue();
    }

    private static final SyncEventDaoImpl daoLazy$lambda$0(SyncEventDb_Impl syncEventDb_Impl) {
        return new SyncEventDaoImpl(syncEventDb_Impl);
    }

    public static final void onOpenConnection(SyncEventDb_Impl syncEventDb_Impl, SQLiteConnection connection) {
        // Called from the open delegate's onOpen for each connection.
        syncEventDb_Impl.internalInitInvalidationTracker(connection);
    }
}
