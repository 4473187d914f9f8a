package app.res

/** The app's Box client settings, handed to the Box SDK, and the base URL of the upload API. */
object BoxConfig {
    @JvmStatic
    var clientId: String
        get() = com.box.androidsdk.content.BoxConfig.CLIENT_ID
        set(value) { com.box.androidsdk.content.BoxConfig.CLIENT_ID = value }

    @JvmStatic
    var clientSecret: String
        get() = com.box.androidsdk.content.BoxConfig.CLIENT_SECRET
        set(value) { com.box.androidsdk.content.BoxConfig.CLIENT_SECRET = value }

    @JvmStatic
    var redirectUrl: String
        get() = com.box.androidsdk.content.BoxConfig.REDIRECT_URL
        set(value) { com.box.androidsdk.content.BoxConfig.REDIRECT_URL = value }

    /** Base URL of the chunked-upload endpoints (".../api/2.0"). */
    @JvmStatic
    val uploadUrl: String
        get() = com.box.androidsdk.content.BoxConfig.getUploadUrl()
}
