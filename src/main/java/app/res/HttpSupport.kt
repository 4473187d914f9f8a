/*
 * One OkHttpClient is built on first access to instance and then shared, with a 30 s connect
 * timeout and 60 s read and write timeouts.
 */
package app.res

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The app's shared HTTP client. */
class HttpSupport private constructor() {
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    companion object {
        @JvmStatic
        val instance: HttpSupport by lazy { HttpSupport() }
    }
}
