package app.res

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One row of the sync history (table SyncEvent). A fileSize of -1 marks an event with no file.
 */
@Entity(tableName = "SyncEvent", indices = [Index("type"), Index("timestamp")])
data class SyncEventRecord(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val type: Int,
    val timestamp: Long,
    val remoteAccountType: String? = null,
    val remoteAccountName: String? = null,
    val remoteAccountId: String? = null,
    val remotePath: String? = null,
    val localPath: String? = null,
    val fileSize: Long = -1,
    val message: String?
)
