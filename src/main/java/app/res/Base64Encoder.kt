package app.res

import android.util.Base64

/** Base64 (no line breaks), as HTTP Digest headers carry it. */
object Base64Encoder {
    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
