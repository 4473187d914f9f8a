package app.res

import com.box.androidsdk.content.BoxApiFolder
import com.box.androidsdk.content.models.BoxSession
import com.box.androidsdk.content.requests.BoxRequestsFolder

/** Folder requests of a Box session. */
class BoxFolderRequests(session: BoxSession?) {
    private val api = BoxApiFolder(session)

    fun getItemsRequest(folderId: String): BoxRequestsFolder.GetFolderItems = api.getItemsRequest(folderId)

    fun getCreateRequest(parentId: String, name: String): BoxRequestsFolder.CreateFolder = api.getCreateRequest(parentId, name)

    fun getDeleteRequest(folderId: String): BoxRequestsFolder.DeleteFolder = api.getDeleteRequest(folderId)
}
