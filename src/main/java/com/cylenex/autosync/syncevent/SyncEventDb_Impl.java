package com.cylenex.autosync.syncevent;

import androidx.room.InvalidationTracker;
import androidx.room.i;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.m;

import app.res.DbConnection;
import app.res.KotlinClasses;
import app.res.LazyValue;
import app.res.SqlExecutor;
import app.res.SyncEventDao;
import app.res.TableSchema;

/**
 * Single-table database holding SyncEvent. m() returns no auto-migrations, and z() returns an
 * empty set.
 */
public final class SyncEventDb_Impl extends SyncEventDb {
    /**
     * The DAO is built on the first getDao() call and the same object is reused after that.
     */
    private final LazyValue daoLazy = kotlin.c.b(() -> daoLazy$lambda$0(this));

    @Override
    protected i q() {
        // The first hash literal is the same value written into room_master_table below. Keep the
        // two identical.
        return new i(1, "d20d78865eb358f791d398c2811b465e", "4e792abbdf38db62faae0836acd83a8d") {
            @Override
            public void a(DbConnection connection) {
                // Columns, nullability and both indices must match the expected schema built in
                // j(), or j() reports a mismatch.
                SqlExecutor.execSql(connection, "CREATE TABLE IF NOT EXISTS `SyncEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `remoteAccountType` TEXT, `remoteAccountName` TEXT, `remoteAccountId` TEXT, `remotePath` TEXT, `localPath` TEXT, `fileSize` INTEGER NOT NULL, `message` TEXT)");
                SqlExecutor.execSql(connection, "CREATE INDEX IF NOT EXISTS `index_SyncEvent_type` ON `SyncEvent` (`type`)");
                SqlExecutor.execSql(connection, "CREATE INDEX IF NOT EXISTS `index_SyncEvent_timestamp` ON `SyncEvent` (`timestamp`)");
                SqlExecutor.execSql(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row id is fixed, so INSERT OR REPLACE keeps a single identity row instead of
                // adding one per call.
                SqlExecutor.execSql(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd20d78865eb358f791d398c2811b465e')");
            }

            @Override
            public void b(DbConnection connection) {
                // Drops every stored event. Nothing is copied or kept.
                SqlExecutor.execSql(connection, "DROP TABLE IF EXISTS `SyncEvent`");
            }

            @Override
            public void f(DbConnection connection) {
            }

            @Override
            public void g(DbConnection connection) {
                SyncEventDb_Impl.onOpenConnection(SyncEventDb_Impl.this, connection);
            }

            @Override
            public void h(DbConnection connection) {
            }

            @Override
            public void i(DbConnection connection) {
                androidx.room.util.a.a(connection);
            }

            @Override
            public i.a j(DbConnection connection) {
                // Column names, types and nullability must mirror the CREATE TABLE statement
                // above. For example, fileSize is NOT NULL and message is nullable.
                Map columnsToMap = new LinkedHashMap();
                columnsToMap.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
                columnsToMap.put("type", new TableSchema.Column("type", "INTEGER", true, 0, null, 1));
                columnsToMap.put("timestamp", new TableSchema.Column("timestamp", "INTEGER", true, 0, null, 1));
                columnsToMap.put("remoteAccountType", new TableSchema.Column("remoteAccountType", "TEXT", false, 0, null, 1));
                columnsToMap.put("remoteAccountName", new TableSchema.Column("remoteAccountName", "TEXT", false, 0, null, 1));
                columnsToMap.put("remoteAccountId", new TableSchema.Column("remoteAccountId", "TEXT", false, 0, null, 1));
                columnsToMap.put("remotePath", new TableSchema.Column("remotePath", "TEXT", false, 0, null, 1));
                columnsToMap.put("localPath", new TableSchema.Column("localPath", "TEXT", false, 0, null, 1));
                columnsToMap.put("fileSize", new TableSchema.Column("fileSize", "INTEGER", true, 0, null, 1));
                columnsToMap.put("message", new TableSchema.Column("message", "TEXT", false, 0, null, 1));
                Set foreignKeysToSet = new LinkedHashSet();
                Set indicesToSet = new LinkedHashSet();
                indicesToSet.add(new TableSchema.Index("index_SyncEvent_type", false, m.e("type"), m.e("ASC")));
                indicesToSet.add(new TableSchema.Index("index_SyncEvent_timestamp", false, m.e("timestamp"), m.e("ASC")));
                TableSchema expectedSchema = new TableSchema("SyncEvent", columnsToMap, foreignKeysToSet, indicesToSet);
                TableSchema found = TableSchema.Companion.read(connection, "SyncEvent");
                // Equality covers columns, foreign keys and indices. On mismatch, the message
                // embeds both schemas for diagnosis.
                if (expectedSchema.equals(found)) {
                    return new i.a(true, null);
                }
                return new i.a(false, "SyncEvent(com.cylenex.autosync.syncevent.SyncEvent).\n Expected:\n" + expectedSchema + "\n Found:\n" + found);
            }
        };
    }

    @Override
    protected InvalidationTracker p() {
        LinkedHashMap shadowTablesMap = new LinkedHashMap();
        LinkedHashMap viewTables = new LinkedHashMap();
        // SyncEvent is the only tracked table, with no shadow tables or views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "SyncEvent");
    }

    @Override
    protected Map B() {
        Map mutableMap = new LinkedHashMap();
        mutableMap.put(KotlinClasses.of(SyncEventDao.class), SyncEventDaoImpl.Companion.getEmptyList());
        return mutableMap;
    }

    @Override
    public Set z() {
        return new LinkedHashSet();
    }

    @Override
    public List m(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public SyncEventDao getDao() {
        return (SyncEventDao) this.daoLazy.getValue();
    }

    private static final SyncEventDaoImpl daoLazy$lambda$0(SyncEventDb_Impl syncEventDb_Impl) {
        return new SyncEventDaoImpl(syncEventDb_Impl);
    }

    public static final void onOpenConnection(SyncEventDb_Impl syncEventDb_Impl, DbConnection connection) {
        syncEventDb_Impl.N(connection);
    }
}
