package com.cylenex.autosync.progress

import app.res.TransferListener
import java.io.FilterInputStream
import java.io.InputStream

/**
 * Counts the bytes read and tells the listener the position within the whole transfer: reading
 * starts at [offset] of [total] bytes (a chunk of a file starts at its offset).
 */
class ProgressInputStream(
    input: InputStream,
    private val download: Boolean,
    offset: Long,
    private val total: Long,
    private val listener: TransferListener?,
) : FilterInputStream(input) {
    private var position = offset

    override fun read(): Int {
        val b = super.read()
        if (b >= 0) advance(1)
        return b
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val n = super.read(b, off, len)
        if (n > 0) advance(n.toLong())
        return n
    }

    override fun skip(n: Long): Long {
        val skipped = super.skip(n)
        position += skipped
        return skipped
    }

    private fun advance(n: Long) {
        position += n
        listener?.onProgress(download, position, total)
    }
}
