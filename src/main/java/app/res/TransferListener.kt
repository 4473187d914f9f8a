package app.res

/** Hears the progress of one upload or download. */
fun interface TransferListener {
    fun onProgress(download: Boolean, bytesDone: Long, bytesTotal: Long)
}
