package app.res

import com.box.androidsdk.content.BoxApiFile
import com.cylenex.box.BoxConnection
import com.cylenex.box.BoxItemInfo
import java.io.File

/** Downloads a Box file into a local file, reporting progress. */
class FileDownloader(private val connection: BoxConnection) {
    fun download(entry: BoxItemInfo, localFile: File, listener: TransferListener) {
        BoxApiFile(connection.session).getDownloadRequest(localFile, entry.id)
            .setProgressListener { done, total -> listener.onProgress(true, done, total) }
            .setTimeOut(30000)
            .send()
    }
}
