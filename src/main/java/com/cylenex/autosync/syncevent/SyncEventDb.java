/*
 * Keeps a log of sync events in a Room database and offers helpers that build SyncEventRecords and
 * write them. Every helper ends in insertLogEvent or logEventAt, and both go to insertRecord.
 * insertRecord fetches the single shared database from SyncEventDbCompanion.getDatabase and
 * inserts through its DAO. The companion creates the database lazily under its lock and first
 * moves an older copy into the no_backup directory. On an SQLiteException it can close and delete
 * the file, so the next getDatabase starts a fresh one.
 */
package com.cylenex.autosync.syncevent;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.firebase.Firebase;
import com.google.firebase.crashlytics.FirebaseCrashlyticsKt;
import com.cylenex.autosync.sync.SyncAccountStore;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.res.AppContext;
import app.res.AppLog;
import app.res.FileUtil;
import app.res.RemoteAccount;
import app.res.SyncEventDao;
import app.res.SyncEventRecord;

public abstract class SyncEventDb extends RoomDatabase {
    public static final SyncEventDbCompanion Companion = new SyncEventDbCompanion(null);

    /**
     * Shared instance behind getInstance and setInstance. getDatabase sets it and closeAndDelete
     * clears it, and both are synchronized on the companion.
     */
    private static SyncEventDb instance;

    public abstract SyncEventDao getDao();

    /**
     * logInfo, logDebug and logWarning differ only in the type code they pass (100, 101, 102), and
     * none of them attaches an account.
     */
    public final void logInfo(String message) {
        logWithAccountAndType(null, 100, message);
    }

    public final void logDebug(String message) {
        logWithAccountAndType(null, 101, message);
    }

    public final void logWarning(String message) {
        logWithAccountAndType(null, 102, message);
    }

    public final void logWarningWithAccount(RemoteAccount remoteAccount, String message) {
        // Uses the same type code as logWarning, but stores the account's type, name and id with
        // the event.
        logWithAccountAndType(remoteAccount, 102, message);
    }

    public static void logForFolderPairDefault(SyncEventDb syncEventDb, SyncAccountStore folderPair, int type, String localPath, String remotePath, long fileSize, String message, long timestamp, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: log");
        }
        // Entry point for default arguments. Bit 64 of mask means no timestamp was given, so 0 is
        // passed and insertLogEvent later substitutes the current time; for example, mask 64 with
        // timestamp 5000 still logs the time of the call. A non-null superMarker is refused.
        syncEventDb.logForFolderPair(folderPair, type, localPath, remotePath, fileSize, message, (mask & 64) != 0 ? 0L : timestamp);
    }

    public final void logForFolderPair(SyncAccountStore folderPair, int type, String localPath, String remotePath, long fileSize, String message, long timestamp) {
        // The event's account comes from the folder pair's remote account id through
        // RemoteAccount.Companion.fromAccountId.
        insertLogEvent(RemoteAccount.Companion.fromAccountId(folderPair.getRemoteAccountId()), type, localPath, remotePath, fileSize, message, timestamp);
    }

    public final void logEventAt(int type, String message, long timestamp) {
        // Unlike insertLogEvent, this stores the timestamp as given, even 0. fileSize is -1 and
        // there is no account or path; id 0 lets SQLite assign the id.
        insertRecord(new SyncEventRecord(0, type, timestamp, null, null, null, null, null, -1L, message));
    }

    public final void logWithAccountAndType(RemoteAccount remoteAccount, int type, String message) {
        // Passes fileSize -1, no paths and timestamp 0, so the current time is recorded.
        insertLogEvent(remoteAccount, type, null, null, -1L, message, 0L);
    }

    public final void insertLogEvent(RemoteAccount remoteAccount, int type, String localPath, String remotePath, long fileSize, String message, long timestamp) {
        String remoteAccountType = null;
        String remoteAccountName = null;
        String remoteAccountId = null;
        // With a null account, all three account columns stay NULL.
        if (remoteAccount != null) {
            remoteAccountType = remoteAccount.getAccountType();
            remoteAccountName = remoteAccount.getAccountName();
            remoteAccountId = remoteAccount.getAccountId();
        }
        // Only a positive timestamp is kept; 0 or a negative value is replaced by
        // System.currentTimeMillis(). id 0 becomes NULL in the insert query, so SQLite assigns the
        // id.
        insertRecord(new SyncEventRecord(0, type, timestamp > 0 ? timestamp : System.currentTimeMillis(), remoteAccountType, remoteAccountName, remoteAccountId, remotePath, localPath, fileSize, message));
    }

    private final void insertRecord(SyncEventRecord record) {
        try {
            // Writes through the companion's shared instance, not through this object, so every
            // SyncEventDb reference writes to the same file.
            Companion.getDatabase().getDao().insert(record);
        } catch (SQLiteException e) {
            AppLog.info("Could not insert a new record to event DB", e);
            FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE).recordException(e);
            AppLog.info("Event DB may be corrupted, recreate it and try again...");
            // Closes and deletes the database file and clears the instance, so the next
            // getDatabase builds a new, empty database. Events already stored are lost.
            SyncEventDbCompanion.closeAndDeleteStatic(Companion);
            // The retry is outside the try, so a second failure propagates to the caller.
            Companion.getDatabase().getDao().insert(record);
        }
    }

    public static final class SyncEventDbCompanion {
        public SyncEventDbCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private SyncEventDbCompanion() {
        }

        /**
         * Synchronized on the companion, so concurrent first calls build only one database; later
         * calls return the cached instance.
         */
        public final synchronized SyncEventDb getDatabase() {
            if (SyncEventDb.getInstance() == null) {
                // databaseFile runs before the build, so a file at the old location is moved
                // before Room opens the path.
                SyncEventDb.setInstance(Room.databaseBuilder(AppContext.INSTANCE.getContext(), SyncEventDb.class, databaseFile().getPath()).build());
            }
            SyncEventDb database = SyncEventDb.getInstance();
            return database;
        }

        // Moves a database left in the old location into the no_backup directory.
        private final File databaseFile() {
            File file = new File(AppContext.INSTANCE.getContext().getNoBackupFilesDir(), "SyncEvents.db");
            FileUtil fileUtil = FileUtil.INSTANCE;
            File oldFile = new File(fileUtil.getLegacyDataDir(), "SyncEvents.db");
            // Only acts when the new file is missing and the old one exists. Once the no_backup
            // file is present, the old location is never used.
            if (!file.exists() && oldFile.exists()) {
                try {
                    fileUtil.copyFile(oldFile, file);
                    // SQLite's side files are copied next to the new main file whenever they exist
                    // at the old location.
                    File oldJournal = new File(oldFile.getPath() + "-journal");
                    if (oldJournal.exists()) {
                        fileUtil.copyFile(oldJournal, new File(file.getPath() + "-journal"));
                    }
                    File oldShm = new File(oldFile.getPath() + "-shm");
                    if (oldShm.exists()) {
                        fileUtil.copyFile(oldShm, new File(file.getPath() + "-shm"));
                    }
                    File oldWal = new File(oldFile.getPath() + "-wal");
                    if (oldWal.exists()) {
                        fileUtil.copyFile(oldWal, new File(file.getPath() + "-wal"));
                    }
                } catch (Exception e) {
                    AppLog.warn("Cannot copy old SyncEventDb to {dataDir}/no_backup");
                    FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE).recordException(e);
                }
                // Runs whether or not the copy succeeded. deleteDatabase also removes the old
                // database's journal, shm and wal files.
                SQLiteDatabase.deleteDatabase(oldFile);
            }
            return file;
        }

        private final synchronized void closeAndDelete() {
            // Goes through databaseFile, which can still perform the move, so the file deleted is
            // always the one in no_backup.
            File file = databaseFile();
            SyncEventDb database = SyncEventDb.getInstance();
            if (database != null) {
                try {
                    AppLog.info("Closing {}", file.getPath());
                    // Close errors are only logged, so the deletion below still happens.
                    if (database.isOpen()) {
                        database.close();
                    }
                } catch (Exception e) {
                    AppLog.info("Could not close {}", file.getPath(), e);
                }
                // Cleared even when close failed, so getDatabase will build a new instance.
                SyncEventDb.setInstance(null);
            }
            AppLog.info("Deleting {}", file.getPath());
            // deleteDatabase returns false when nothing was deleted, for example when the file was
            // already gone. That case is only logged.
            if (!SQLiteDatabase.deleteDatabase(file)) {
                AppLog.warn("Could not delete {}", file.getPath());
            }
        }

        public static final void closeAndDeleteStatic(SyncEventDbCompanion syncEventDbCompanion) {
            syncEventDbCompanion.closeAndDelete();
        }
    }

    public static final SyncEventDb getInstance() {
        return instance;
    }

    public static final void setInstance(SyncEventDb syncEventDb) {
        instance = syncEventDb;
    }
}
