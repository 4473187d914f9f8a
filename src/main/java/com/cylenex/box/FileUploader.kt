/*
 * Uploads a local StorageFile into a Box folder through BoxConnection and returns the resulting
 * BoxItemInfo. `upload` checks the account size limit first. It then tries a server-side copy when
 * a matching remote entry is given and the file is over 1 MiB. Otherwise it sends the file in one
 * Box SDK request up to 20,000,000 bytes, or in a resumable chunked upload session over OkHttp
 * above that. The chunked path saves the session id and part size in UploadStateStore, so a later
 * call can list the parts already on the server and skip them. It uploads the missing ranges, each
 * with its own SHA-1 Digest header, then commits the full part list with a whole-file digest. The
 * nested Gson classes map the session, part and commit JSON.
 */
package com.cylenex.box

import androidx.annotation.Keep
import com.box.androidsdk.content.models.BoxFile
import com.eclipsesource.json.JsonArray
import com.eclipsesource.json.JsonObject
import com.cylenex.autosync.progress.ProgressInputStream
import com.cylenex.autosync.sync.remote.FileChangedDuringUploadRemoteException
import com.cylenex.autosync.sync.remote.NonFatalRemoteException
import com.cylenex.autosync.sync.remote.RemoteException
import app.res.AppContext
import app.res.AppLog
import app.res.BoxFileRequests
import okio.BufferedSink
import app.res.Base64Encoder
import app.res.DateFormatter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.res.HttpSupport
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import com.squareup.phrase.Phrase
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import app.res.RemoteEntry
import com.cylenex.autosync.R
import com.google.gson.annotations.SerializedName
import okio.Source
import app.res.StorageFile
import app.res.TransferListener
import app.res.UploadStateStore
import app.res.Utils.Companion.closeQuietly
import app.res.Utils.Companion.formatSize
import okio.source
import app.res.BoxConfig
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.Date
import kotlin.math.min

/**
 * Holds only the connection as a field; per-file resume state lives in UploadStateStore, keyed by
 * the StorageFile.
 */
class FileUploader(private val remoteConnection: BoxConnection) {

    /**
     * Looks up the target path first: if an entry already exists there, a new version of that file
     * id is uploaded, otherwise a new file is created under folder.id. The remote modified date is
     * set from the local file.
     */
    @Throws(RemoteException::class, IOException::class)
    private fun uploadSmallFile(folder: BoxItemInfo, file: StorageFile, listener: TransferListener): BoxItemInfo {
        var fileStream: ProgressInputStream? = null
        val folderPath = folder.folderPath
        // Joins with exactly one slash: "/a/" with "x" and "/a" with "x" both give "/a/x".
        val boxPath = folderPath + (if (folderPath.endsWith("/")) "" else "/") + file.name

        val existingFile = remoteConnection.getEntryMetadata(boxPath)

        val session = remoteConnection.session
        val fileRequests = BoxFileRequests(session)
        try {
            val sourceStream = file.openInputStream()
            val fileSize = file.length()
            // Progress starts at 0 against the full file size, so the listener sees the whole file
            // as one transfer.
            fileStream = ProgressInputStream(sourceStream,
                false, 0, fileSize, listener)
            val uploadRequest =
                if (existingFile == null) fileRequests.uploadFile(
                    fileStream, file.name, folder.id
                )
                else fileRequests.uploadNewVersion(fileStream, existingFile.id)

            val lastModified = file.lastModified()
            uploadRequest.setModifiedDate(Date(lastModified))
            uploadRequest.setTimeOut(30000) // 30 seconds
            val boxFile = uploadRequest.send() as BoxFile
            return BoxItemInfo(folderPath, boxFile)
        } finally {
            closeQuietly(fileStream)
        }
    }

    /**
     * Resumes a saved session when its parts can still be listed, otherwise opens a new one. It
     * uploads each missing part in order, stopping if the local file's size or mtime changes, then
     * commits every part with the file's modified time and whole-file SHA-1. Saved state is
     * cleared on commit failure and on success.
     */
    @Throws(RemoteException::class, IOException::class)
    private fun uploadChunked(
        folder: BoxItemInfo, file: StorageFile, listener: TransferListener
    ): BoxItemInfo {
        val folderPath = folder.folderPath

        var parts: List<UploadPart>? = null
        val uploadStateStore = UploadStateStore()
        val props = uploadStateStore.load(file)
        var sessionId = props.getProperty("sessionId")
        var partSize: Long = -1
        try {
            // A missing or non-numeric saved part size leaves -1, which forces a new session
            // below.
            val v = props.getProperty("partSize")
            if (v != null) partSize = v.toLong()
        } catch (_: NumberFormatException) {
            /* ignored */
        }

        if (sessionId != null && partSize > 0) {
            // listUploadParts returns null on any non-success reply; the stale saved state is then
            // cleared and a fresh session is created in the next block.
            parts = listUploadParts(sessionId)
            // Session error or non existing, delete session state
            if (parts == null) uploadStateStore.save(file, null, 0)
        }
        if (sessionId == null || partSize <= 0 || parts == null) {
            val uploadSession = createUploadSession(folderPath, file)

            sessionId = uploadSession.sessionId
            partSize = uploadSession.partSize
            // Saved before any part is sent, so an interrupted run can resume with the same
            // session and part size.
            uploadStateStore.save(file, sessionId, partSize)
            parts = emptyList()
        }

        val originalSize = file.length()
        val modifiedStamp = file.lastModified()

        // Only a capacity hint, e.g. 50,000,000 bytes with part size 8,388,608 gives 5 + 1 = 6.
        val expectedPartCount = (originalSize / partSize + 1).toInt()
        val partList: MutableList<UploadPart?> =
            ArrayList<UploadPart?>(expectedPartCount)

        val alreadyUploadedOffsets = HashSet<Long?>(expectedPartCount)

        // Parts already on the server go into the commit list unchanged, and their offsets are
        // used to skip re-sending them.
        partList.addAll(parts)
        for (part in parts) {
            alreadyUploadedOffsets.add(part.offset)
        }

        // NOTE: We stop upload on local file change.
        var offset: Long = 0
        // Size and mtime are compared with the values read before the loop on every pass. For
        // example, 20,000,001 bytes with part size 8,388,608 sends offsets 0, 8,388,608 and
        // 16,777,216, with a last part of 3,222,785 bytes, ending at offset 20,000,001.
        while (offset < originalSize && file.length() == originalSize && file.lastModified() == modifiedStamp) {
            val resolvedSize = min(partSize, originalSize - offset)

            // Skipping matches exact offsets, which line up because a resumed session keeps the
            // saved part size.
            if (alreadyUploadedOffsets.contains(offset)) {
                AppLog.info("Part at offset {} already uploaded", offset)
            } else {
                val uploadPart = uploadPart(sessionId, file, offset, resolvedSize, listener)
                partList.add(uploadPart)
            }
            offset += resolvedSize
        }

        // The loop exits early only when the local file changed, leaving offset short of
        // originalSize.
        if (offset < originalSize) {
            throw FileChangedDuringUploadRemoteException("File changed during transfer, upload aborted:" + file.getFullPath())
        }

        val gson: Gson = GsonBuilder().create()
        val sessionUrl = BoxConfig.uploadUrl + "/files/upload_sessions/" + sessionId + "/commit"
        val commitParams = CommitUploadParams()
        commitParams.setParts(partList)
        commitParams.setAttributes(
            mapOf("content_modified_at" to DateFormatter.formatDateToBox(Date(file.lastModified())))
        )
        val commitParamsJson = gson.toJson(commitParams)
        // Hashes bytes 0 to length, i.e. the whole file, read again separately from the part
        // uploads.
        val sha1 = computeSha1(file, 0, file.length())
        val body = commitParamsJson
            .toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
        val request: Request = Request.Builder().url(sessionUrl)
            .addHeader("Authorization", "Bearer " + remoteConnection.session!!.authInfo.accessToken())
            .addHeader("Content-Type", "application/json")
            .addHeader("Digest", "sha=" + sha1)
            .post(body)
            .build()
        val client = HttpSupport.instance.client
        var response: Response? = null
        try {
            response = client.newCall(request).execute()
            // Only 201 counts as a successful commit; any other code clears the saved session so
            // the next attempt starts over. Error text is cut to its first 128 characters.
            if (response.code != 201) {
                // Discard saved session state on commit failure
                uploadStateStore.save(file, null, 0)
                val errorBody = response.body!!.string()
                throw IOException("Can't commit upload session for " + file.getFullPath() + ": " + response.code + " " + errorBody
                    .substring(0, min(128, errorBody.length)))
            }
            val jo = JsonObject.readFrom(response.body!!.string())
            val entries = jo["entries"] as JsonArray
            // The first element of "entries" becomes the returned BoxFile.
            val entryValue = entries[0]
            val entryValueAsJsonObject: JsonObject = entryValue as JsonObject
            val resultingFile =
                BoxFile(entryValueAsJsonObject)

            val boxItemInfo = BoxItemInfo(folderPath, resultingFile)

            // Clean up upload state
            uploadStateStore.save(file, null, 0)
            return boxItemInfo
        } finally {
            closeQuietly(response)
        }
    }

    @Throws(IOException::class)
    private fun uploadPart(
        sessionId: String?, file: StorageFile, offset: Long, size: Long,
        listener: TransferListener,
    ): UploadPart {
        val lastOffset = offset + size - 1
        AppLog.info("Uploading {} bytes {}-{}", file.getFullPath(), offset, lastOffset)

        // Send chunk
        val partUrl =
            BoxConfig.uploadUrl + "/files/upload_sessions/" + sessionId
        val sha1 = computeSha1(file, offset, size)

        val body = PartRequestBody(size, file, offset, listener)

        val request = Request.Builder()
            .url(partUrl)
            .addHeader("Authorization", "Bearer " + remoteConnection.session?.authInfo?.accessToken())
            .addHeader(
                "Content-Range",
                "bytes " + offset + "-" + lastOffset + "/" + file.length()
            )
            .addHeader("Digest", "sha=" + sha1).addHeader("Content-Type", "application/octet-stream")
            .put(body)
            .build()

        val client: OkHttpClient = HttpSupport.instance.client
        var response: Response? = null
        try {
            response = client.newCall(request).execute()
            // Any non-2xx reply becomes an IOException, which ends the whole chunked upload; the
            // saved session is kept so a later call can resume.
            if (!response.isSuccessful) {
                val errorBody = response.body!!.string()
                throw IOException(
                    "Can't chunk upload " + file.getFullPath() + ": " + response.code + " " + errorBody
                        .substring(0, min(128, errorBody.length))
                )
            }
            val gson: Gson = GsonBuilder().create()
            val part = gson.fromJson(
                response.body!!.charStream(), UploadPartResponse::class.java
            )
            return part.part!!
        } finally {
            closeQuietly(response)
        }
    }

    /**
     * Entry point. Order: reject files over the account limit, try a remote copy, then choose a
     * single-request or chunked upload by size. A null return from the copy falls through to a
     * normal upload.
     */
    @Throws(RemoteException::class, IOException::class)
    fun upload(
        folderEntry: BoxItemInfo, localFile: StorageFile,
        existingRemoteFile: RemoteEntry?,
        listener: TransferListener,
    ): BoxItemInfo? {
        val originalSize = localFile.length()
        val permittedSize = remoteConnection.remoteAccount.fileSizeLimit

        if (originalSize > permittedSize) {
            AppLog.error(
                "{} too large {} exceeding Box account file size limit {}",
                localFile.getFullPath(),
                originalSize,
                permittedSize
            )
            // Thrown as NonFatalRemoteException with a localized message holding the path, size
            // and limit formatted by formatSize.
            throw NonFatalRemoteException(
                Phrase.from(
                    AppContext.instance.context, R.string.file_too_large
                )
                    .put("file_path", localFile.getFullPath())
                    .put("file_size", formatSize(originalSize))
                    .put("file_size_limit", formatSize(permittedSize))
                    .format().toString()
            )
        }

        // The copy threshold is 1,048,576 bytes (binary); the chunking threshold below is
        // 20,000,000 bytes (decimal).
        val skipUploadIfSameFile =
            existingRemoteFile != null &&
                    localFile.length() > 1 * 1024 * 1024

        if (skipUploadIfSameFile) {
            val boxItemInfo = copyExistingFile(folderEntry, localFile, existingRemoteFile)
            if (boxItemInfo != null) {
                return boxItemInfo
            }
        }

        // Exactly 20,000,000 bytes still goes in one request; 20,000,001 uses the chunked session.
        return if (localFile.length() <= 20 * 1000 * 1000L) {
            uploadSmallFile(folderEntry, localFile, listener)
        } else {
            return uploadChunked(folderEntry, localFile, listener)
        }
    }

    /**
     * Fetches the parts the server already holds for a session. Returns null for any non-success
     * status, and the parsed entries list otherwise, which is null if the JSON has no "entries".
     */
    private fun listUploadParts(uploadId: String?): List<UploadPart>? {
        val url = BoxConfig.uploadUrl + "/files/upload_sessions/" + uploadId + "/parts"

        val request = Request.Builder()
            .url(url)
            .addHeader("Authorization", "Bearer " + remoteConnection.session!!.authInfo.accessToken())
            .build()
        val client: OkHttpClient = HttpSupport.instance.client


        var response: Response? = null
        try {
            response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val gson: Gson = GsonBuilder().create()
                val listResponse =
                    gson.fromJson(
                        response.body!!.charStream(),
                        FileUploader.UploadListParts::class.java
                    )
                return listResponse.getEntries()
            }

            return null
        } finally {
            closeQuietly(response)
        }
    }

    /**
     * Opens an upload session. If a file already exists at the target path, the session is opened
     * on that file id with only file_size, giving a new version. Otherwise it is opened on the
     * folder with folder_id, file_size and file_name. The reply supplies the session id and part
     * size.
     */
    @Throws(RemoteException::class, IOException::class)
    private fun createUploadSession(
        folderPath: String?, localFile: StorageFile,
    ): UploadSession {
        val path = folderPath!! + (if (folderPath.endsWith("/")) "" else "/") + localFile.name
        val remoteEntry = remoteConnection.getEntryMetadata(path)
        val folderInfo =
            remoteConnection.getEntryMetadata(folderPath) ?: remoteConnection.createFolder(folderPath)
        val body: MutableMap<String?, Any?> = HashMap<String?, Any?>(3)
        var sessionUrl: String
        if (remoteEntry == null) {
            sessionUrl = BoxConfig.uploadUrl + "/files/upload_sessions"
            body.put("folder_id", folderInfo!!.id)
            body.put("file_size", localFile.length())
            body.put("file_name", localFile.name)
        } else {
            sessionUrl = BoxConfig.uploadUrl + "/files/" + remoteEntry.id + "/upload_sessions"
            body.put("file_size", localFile.length())
        }
        val gson: Gson = GsonBuilder().create()
        val bodyData = gson.toJson(body)
        val requestBody = bodyData.toRequestBody(
            "application/json; charset=UTF-8".toMediaTypeOrNull()
        )
        val request: Request = Request.Builder().
            url(sessionUrl)
            .addHeader("Authorization", "Bearer " + remoteConnection.session!!.authInfo.accessToken())
            .addHeader("Content-Type", "application/json")
            .post(requestBody)
            .build()
        val client = HttpSupport.instance.client
        var response: Response? = null
        try {
            response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                val errorBody = response.body!!.string()
                throw IOException(
                    "Can't create upload session for " + localFile.getFullPath() + ": " + response.code + " " + errorBody
                        .substring(0, min(128, errorBody.length))
                )
            }
            return gson.fromJson(
                response.body!!.charStream(),
                UploadSession::class.java
            )
        } finally {
            closeQuietly(response)
        }
    }

    // Copy an existing remote file with the same content instead of uploading it again
    private fun copyExistingFile(
        folderInfo: BoxItemInfo, localFile: StorageFile,
        existingRemoteFile: RemoteEntry?,
    ): BoxItemInfo? {
        // Copying needs a Box id, so any RemoteEntry that is not a BoxItemInfo returns null and
        // the caller uploads normally.
        if (existingRemoteFile !is BoxItemInfo) return null
        val folderPath = folderInfo.folderPath
        val targetPath = File(folderPath, localFile.name).path

        try {
            if (remoteConnection.getEntryMetadata(targetPath) != null) {
                // An entry already at the target path is deleted before the copy, which then takes
                // the local file's name in this folder.
                remoteConnection.deleteEntry(targetPath)
            }

            AppLog.info("Remote copy {} => {}", existingRemoteFile.folderPath, targetPath)

            val fileRequests = BoxFileRequests(this.remoteConnection.session)
            val copyFileRequest = fileRequests.copyFile(existingRemoteFile.id, folderInfo.id)
            copyFileRequest.setName(localFile.name)
            copyFileRequest.setTimeOut(30 * 1000) // 30 seconds to timeout

            val boxFile = copyFileRequest.send()
            return BoxItemInfo(folderPath, boxFile)
        } catch (e: Exception) {
            AppLog.error(
                "Can't copy existing file with same hash {} => {}",
                existingRemoteFile.folderPath,
                targetPath,
                e
            )
            return null
        }
    }

    /**
     * Returns Base64 SHA-1 of `len` bytes starting at `offset`, or null after logging any error.
     * For example, len 10,000 is read as 4096, 4096 and 1808 bytes.
     */
    private fun computeSha1(file: StorageFile, offset: Long, len: Long): String? {
        var stream: InputStream? = null
        try {
            val md: MessageDigest = MessageDigest.getInstance(FileUploader.Companion.digestAlgorithm)
            stream = file.openInputStream()
            // A short skip is treated as an error rather than hashing from the wrong position.
            val skipped = stream.skip(offset)
            if (skipped != offset) {
                throw IOException("Failed to skip to offset, wanted=" + offset + " actual=" + skipped)
            }

            val buffer = ByteArray(4096)
            var l = len
            do {
                // Each read is capped at the bytes still wanted, so nothing past the range is
                // hashed; the loop also ends at end of stream (r = -1).
                val r = stream.read(buffer, 0, if (l < buffer.size) l.toInt() else buffer.size)
                if (r > 0) {
                    md.update(buffer, 0, r)
                    l -= r.toLong()
                }
            } while (r >= 0 && l > 0)

            return Base64Encoder.encode(md.digest())
        } catch (e: Exception) {
            AppLog.error("Can't compute SHA-1 for file {}, offset: {}, len: {}", file.getFullPath(), offset, len, e)
            return null
        } finally {
            closeQuietly(stream)
        }
    }

    class UploadPart {
        @SerializedName("offset")
        @Keep
        var offset: Long = 0
            private set

        @SerializedName("size")
        @Keep
        private var size: Long = 0

        @SerializedName("part_id")
        @Keep
        private var partId: String? = null
    }

    /**
     * Wrapper for the single "part" object in a part-upload reply.
     */
    class UploadPartResponse {
        @SerializedName("part")
        @Keep
        var part: UploadPart? = null
            private set
    }

    /**
     * Commit request body: the collected parts plus file attributes, serialized by Gson.
     */
    class CommitUploadParams {
        @SerializedName("parts")
        @Keep
        private var parts: MutableList<UploadPart?>? = null

        @SerializedName("attributes")
        private var attributes: Map<String, String>? = null

        fun setParts(parts: MutableList<UploadPart?>?) {
            this.parts = parts
        }

        fun setAttributes(a: Map<String, String>?) {
            this.attributes = a
        }
    }

    /**
     * Reply of the list-parts call; only "entries" is read.
     */
    class UploadListParts {
        @SerializedName("entries")
        @Keep
        private var entries: List<FileUploader.UploadPart>? = null

        fun getEntries(): List<FileUploader.UploadPart>? {
            return entries
        }
    }

    /**
     * Reply of session creation: the session id used in every part and commit URL, and the part
     * size that sets each chunk's length.
     */
    class UploadSession {
        @SerializedName("id")
        @Keep
        var sessionId: String? = null
            private set

        @SerializedName("part_size")
        @Keep
        var partSize: Long = 0
            private set
    }

    /**
     * Streams `length` bytes of the file starting at `offset`. The file is reopened on each
     * writeTo, so a repeated write resends the same range. Progress is reported from `offset`
     * against the whole file length, so the listener tracks position within the full upload.
     */
    class PartRequestBody(
        private val length: Long,
        private val file: StorageFile,
        private val offset: Long,
        private val transferListener: TransferListener?,
    ) : RequestBody() {
        override fun contentLength(): Long {
            return length
        }

        override fun contentType(): MediaType? {
            return "application/octet-stream".toMediaTypeOrNull()
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            var inputStream: InputStream? = null
            var source: Source? = null
            try {
                inputStream = file.openInputStream()
                val skipped = inputStream.skip(offset)
                // A short skip would send the wrong bytes under this part's Content-Range, so it
                // is rejected.
                if (skipped != offset) {
                    throw IOException("Failed to skip to offset, wanted=" + offset + " actual=" + skipped)
                }
                val progressInputStream =
                    ProgressInputStream(
                        inputStream,
                        false, offset, file.length(), this.transferListener
                    )
                source = progressInputStream.source()
                // Okio writes exactly `length` bytes and throws EOFException if the source ends
                // first.
                sink.write(source, this.length)
            } finally {
                closeQuietly(source)
                closeQuietly(inputStream)
            }
        }
    }

    companion object {
        // SHA-1 digest as expected by the Box upload API
        private val digestAlgorithm = "SHA-1"
    }
}
