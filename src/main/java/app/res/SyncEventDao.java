/*
 * Room access to the SyncEvent table: records go in one at a time, come out by age or all at once,
 * and are read back as paging sources newest first.
 */
package app.res;

import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * Access to the sync history. Implemented by com.cylenex.autosync.syncevent.SyncEventDaoImpl.
 */
@Dao
public interface SyncEventDao {
    @Insert
    void insert(SyncEventRecord syncEvent);

    @Query("DELETE FROM SyncEvent")
    int deleteAllEvents();

    @Query("DELETE FROM SyncEvent WHERE timestamp < :timestamp")
    int deleteEventsBefore(long timestamp);

    @Query("SELECT * FROM SyncEvent ORDER BY timestamp DESC LIMIT 2000")
    PagingSource<Integer, SyncEventRecord> getAllEvents();

    /**
     * Leaves out the listed type codes; both readers stop at the newest 2000 rows.
     */
    @Query("SELECT * FROM SyncEvent WHERE type NOT IN (701,731,732,733,734,735,736,711,712,713,714) ORDER BY timestamp DESC LIMIT 2000")
    PagingSource<Integer, SyncEventRecord> getFilteredEvents();
}
