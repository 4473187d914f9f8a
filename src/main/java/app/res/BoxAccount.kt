package app.res

import android.content.Context
import com.cylenex.box.BoxConnection
import java.util.UUID

/** A Box account; until its info is fetched it carries a provisional id. */
class BoxAccount(id: String = "new-" + UUID.randomUUID()) : RemoteAccount(id, STORAGE_TYPE) {
    override val cloudName: String get() = "Box"

    override fun createConnection(): RemoteConnection = BoxConnection(this)

    /** Reads the user's name, login, upload limit and storage use, and keys the account by the Box user id. */
    fun fetchInfo() {
        val info = (remoteConnection as BoxConnection).getUserInfo()
        val oldId = id
        id = info.userId
        displayName = info.userName
        description = info.userLogin
        fileSizeLimit = info.maxUploadSize
        quota = info.spaceAmount
        usage = info.spaceUsed
        rekey(oldId)
        save()
    }

    companion object {
        const val STORAGE_TYPE = "Box"

        /** The first linked Box account, or a new unsaved one. */
        @JvmStatic
        fun getInstance(context: Context): BoxAccount = remoteAccounts.firstOrNull { it is BoxAccount } as BoxAccount? ?: BoxAccount()

        @JvmStatic
        fun get(context: Context): BoxAccount = getInstance(context)
    }
}
