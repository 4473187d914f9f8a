package app.res

import com.box.androidsdk.content.BoxApiUser
import com.box.androidsdk.content.models.BoxSession
import com.box.androidsdk.content.requests.BoxRequestsUser

/** User requests of a Box session. */
class BoxUserRequests(session: BoxSession?) {
    private val api = BoxApiUser(session)

    fun getCurrentUserInfoRequest(): BoxRequestsUser.GetUserInfo = api.currentUserInfoRequest
}
