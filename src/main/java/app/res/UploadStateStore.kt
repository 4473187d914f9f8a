package app.res

import java.io.File
import java.security.MessageDigest
import java.util.Properties

/**
 * Keeps the state of a chunked upload (upload session id and part size) per local file, so an
 * interrupted upload resumes with the parts already sent. Files live in the app's files dir.
 */
class UploadStateStore {
    private val dir: File = File(AppContext.contextOrNull()?.filesDir ?: File(System.getProperty("java.io.tmpdir")), "upload-state")

    private fun stateFile(file: StorageFile): File {
        val key = MessageDigest.getInstance("SHA-1").digest(file.getFullPath().toByteArray())
        return File(dir, key.joinToString("") { "%02x".format(it) } + ".properties")
    }

    fun load(file: StorageFile): Properties {
        val props = Properties()
        val f = stateFile(file)
        if (f.exists()) f.inputStream().use { props.load(it) }
        return props
    }

    /** Saves the session of the file; a null session id clears it. */
    fun save(file: StorageFile, sessionId: String?, partSize: Long) {
        val f = stateFile(file)
        if (sessionId == null) {
            f.delete()
            return
        }
        dir.mkdirs()
        val props = Properties()
        props.setProperty("sessionId", sessionId)
        props.setProperty("partSize", partSize.toString())
        f.outputStream().use { props.store(it, file.getFullPath()) }
    }
}
