package app.res

import com.box.androidsdk.content.BoxApiFile
import com.box.androidsdk.content.models.BoxSession
import com.box.androidsdk.content.requests.BoxRequestsFile
import java.io.InputStream

/** File requests of a Box session under the names the app uses. */
class BoxFileRequests(session: BoxSession?) {
    private val api = BoxApiFile(session)

    fun uploadFile(stream: InputStream, fileName: String, folderId: String): BoxRequestsFile.UploadFile =
        api.getUploadRequest(stream, fileName, folderId)

    fun uploadNewVersion(stream: InputStream, fileId: String): BoxRequestsFile.UploadNewVersion =
        api.getUploadNewVersionRequest(stream, fileId)

    fun copyFile(fileId: String, parentFolderId: String): BoxRequestsFile.CopyFile = api.getCopyRequest(fileId, parentFolderId)

    fun getDeleteRequest(fileId: String): BoxRequestsFile.DeleteFile = api.getDeleteRequest(fileId)
}
