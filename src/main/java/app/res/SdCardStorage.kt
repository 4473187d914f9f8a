package app.res

import android.os.Environment
import java.io.File

/** Removable storage (SD cards): the roots of the volumes that are not the primary one. */
object SdCardStorage {
    fun getSdCardRoots(): Collection<File> =
        AppContext.context.getExternalFilesDirs(null).filterNotNull()
            .filter { Environment.isExternalStorageRemovable(it) }
            .map { dir -> dir.path.substringBefore("/Android/data/").let { File(it) } }

    fun getSdCardPath(): String? = getSdCardRoots().firstOrNull()?.path

    fun isWritable(dir: File): Boolean = dir.isDirectory && dir.canWrite()
}
