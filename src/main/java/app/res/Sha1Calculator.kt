package app.res

import java.io.InputStream
import java.security.MessageDigest

/** SHA-1 of a stream as lowercase hex, the form Box gives for a file's sha1. */
object Sha1Calculator {
    @JvmStatic
    fun calculate(input: InputStream): String? {
        val md = MessageDigest.getInstance("SHA-1")
        val buffer = ByteArray(65536)
        while (true) {
            val n = input.read(buffer)
            if (n < 0) break
            md.update(buffer, 0, n)
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }
}
