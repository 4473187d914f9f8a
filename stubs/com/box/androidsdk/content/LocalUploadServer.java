// Stand-in for the Box upload-session endpoints (not reachable here): a small HTTP server on the
// loopback address that takes chunked uploads (create session, upload part, list parts, commit)
// into the folder of LocalCloud.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxJsonObject;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Answers chunked-upload calls over plain HTTP on the loopback address, one connection and one
 * request at a time on a daemon thread, checks the bearer token against LocalCloud and stores
 * committed files there; sessions live only in memory with no expiry, unlike Box sessions, which
 * carry session_expires_at.
 */
public final class LocalUploadServer {
    private static final String API = "/api/2.0";
    private static String baseUrl;
    private final Map<String, Session> sessions = new HashMap<>();

    private static final class Session {
        String folderId;
        String fileId;
        String fileName;
        long fileSize;
        long partSize;
        File data;
        final TreeMap<Long, JsonObject> parts = new TreeMap<>();
    }

    /** Starts the server on first use and returns its base URL (the equivalent of .../api/2.0). */
    public static synchronized String baseUrl() {
        if (baseUrl == null) {
            try {
                InetAddress loopback = InetAddress.getLoopbackAddress();
                ServerSocket socket = new ServerSocket(0, 50, loopback);
                LocalUploadServer server = new LocalUploadServer();
                Thread t = new Thread(() -> server.serve(socket), "box-upload-standin");
                t.setDaemon(true);
                t.start();
                baseUrl = "http://" + loopback.getHostAddress() + ":" + socket.getLocalPort() + API;
            } catch (IOException e) {
                throw new IllegalStateException("Can't start the upload stand-in", e);
            }
        }
        return baseUrl;
    }

    private void serve(ServerSocket socket) {
        while (true) {
            try (Socket s = socket.accept()) {
                handle(s);
            } catch (IOException e) {
                // the connection is dropped; the client sees the failure
            }
        }
    }

    private void handle(Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        String[] request = readLine(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int c = line.indexOf(':');
            if (c > 0) headers.put(line.substring(0, c).trim().toLowerCase(Locale.US), line.substring(c + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        for (int n = 0; n < body.length; ) {
            int r = in.read(body, n, body.length - n);
            if (r < 0) throw new IOException("Short body");
            n += r;
        }
        int status;
        String reply;
        try {
            String auth = headers.get("authorization");
            LocalCloud.get().checkToken(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null);
            String path = request[1].startsWith(API) ? request[1].substring(API.length()) : request[1];
            JsonObject result = route(request[0], path, headers, body);
            // A commit always answers 201 here, while Box may also answer 202 with Retry-After
            // when parts are still being processed.
            status = path.endsWith("/commit") ? 201 : request[0].equals("POST") ? 201 : 200;
            reply = result.toString();
        } catch (BoxException e) {
            status = e.getResponseCode() != 0 ? e.getResponseCode() : 500;
            reply = e.getResponse() != null ? e.getResponse()
                    : LocalCloud.error(500, "internal_server_error", String.valueOf(e.getMessage())).getResponse();
        } catch (RuntimeException e) {
            status = 400;
            reply = LocalCloud.error(400, "bad_request", String.valueOf(e)).getResponse();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        OutputStream os = s.getOutputStream();
        os.write(("HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Error") + "\r\nContent-Type: application/json\r\n"
                + "Content-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private synchronized JsonObject route(String method, String path, Map<String, String> headers, byte[] body)
            throws BoxException, IOException {
        String[] p = path.substring(1).split("/");
        if (method.equals("POST") && path.equals("/files/upload_sessions")) {
            JsonObject b = JsonObject.readFrom(new String(body, StandardCharsets.UTF_8));
            String folderId = b.getString("folder_id", null);
            String name = b.getString("file_name", null);
            LocalCloud.get().newFileTarget(folderId, name);
            // Any file_size is accepted here, unlike Box, which refuses upload sessions for files
            // under 20 MB.
            return newSession(folderId, null, name, b.get("file_size").asLong());
        }
        if (method.equals("POST") && p.length == 3 && p[0].equals("files") && p[2].equals("upload_sessions")) {
            JsonObject b = JsonObject.readFrom(new String(body, StandardCharsets.UTF_8));
            File existing = LocalCloud.get().existingFile(p[1]);
            return newSession(null, p[1], existing.getName(), b.get("file_size").asLong());
        }
        if (p.length >= 3 && p[0].equals("files") && p[1].equals("upload_sessions")) {
            Session session = sessions.get(p[2]);
            if (session == null) throw LocalCloud.error(404, "not_found", "No upload session " + p[2]);
            if (method.equals("PUT") && p.length == 3) return putPart(session, headers, body);
            if (method.equals("GET") && p.length == 4 && p[3].equals("parts")) {
                JsonArray entries = new JsonArray();
                for (JsonObject part : session.parts.values()) entries.add(part);
                return new JsonObject().add("entries", entries).add("total_count", entries.size());
            }
            if (method.equals("POST") && p.length == 4 && p[3].equals("commit")) return commit(p[2], session, headers, body);
        }
        throw LocalCloud.error(404, "not_found", "No endpoint " + method + " " + path);
    }

    private JsonObject newSession(String folderId, String fileId, String name, long size) throws IOException {
        Session s = new Session();
        s.folderId = folderId;
        s.fileId = fileId;
        s.fileName = name;
        s.fileSize = size;
        s.partSize = Long.getLong("box.standin.partSize", 8L << 20);
        String id = UUID.randomUUID().toString().replace("-", "");
        s.data = new File(LocalCloud.get().getWorkDir("sessions"), id);
        try (RandomAccessFile f = new RandomAccessFile(s.data, "rw")) {
            f.setLength(size);
        }
        sessions.put(id, s);
        // The reply carries only id, type, part_size and total_parts; Box also returns
        // session_expires_at, num_parts_processed and session_endpoints.
        return new JsonObject().add("id", id).add("type", "upload_session").add("part_size", s.partSize)
                .add("total_parts", (int) ((size + s.partSize - 1) / s.partSize));
    }

    private JsonObject putPart(Session s, Map<String, String> headers, byte[] body) throws BoxException, IOException {
        // Content-Range: bytes <first>-<last>/<total>
        String range = headers.getOrDefault("content-range", "");
        String[] r = range.replace("bytes ", "").split("[-/]");
        long first = Long.parseLong(r[0]);
        long last = Long.parseLong(r[1]);
        long size = last - first + 1;
        if (Long.parseLong(r[2]) != s.fileSize || first % s.partSize != 0
                || size != Math.min(s.partSize, s.fileSize - first) || size != body.length) {
            throw LocalCloud.error(416, "range_not_satisfiable", "Bad part range " + range);
        }
        String sha1 = base64Sha1(body, body.length);
        if (!("sha=" + sha1).equals(headers.get("digest"))) throw LocalCloud.error(412, "sha1_mismatch", "Part digest mismatch");
        try (RandomAccessFile f = new RandomAccessFile(s.data, "rw")) {
            f.seek(first);
            f.write(body);
        }
        JsonObject part = new JsonObject().add("part_id", String.format("%08X", first / s.partSize))
                .add("offset", first).add("size", size).add("sha1", sha1);
        s.parts.put(first, part);
        return new JsonObject().add("part", part);
    }

    private JsonObject commit(String id, Session s, Map<String, String> headers, byte[] body)
            throws BoxException, IOException {
        JsonObject b = JsonObject.readFrom(new String(body, StandardCharsets.UTF_8));
        long covered = 0;
        for (JsonValue v : b.get("parts").asArray()) {
            JsonObject part = v.asObject();
            JsonObject known = s.parts.get(part.get("offset").asLong());
            if (known == null || !known.getString("part_id", "").equals(part.getString("part_id", null))) {
                throw LocalCloud.error(400, "bad_request", "Unknown part " + part);
            }
            covered += known.get("size").asLong();
        }
        if (covered != s.fileSize) throw LocalCloud.error(400, "bad_request", "Parts don't cover the file");
        String sha1;
        try (InputStream in = new FileInputStream(s.data)) {
            MessageDigest md = sha1Digest();
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            sha1 = Base64.getEncoder().encodeToString(md.digest());
        }
        if (!("sha=" + sha1).equals(headers.get("digest"))) throw LocalCloud.error(412, "sha1_mismatch", "File digest mismatch");
        Date modified = null;
        JsonValue attributes = b.get("attributes");
        if (attributes != null && attributes.isObject()) {
            String when = attributes.asObject().getString("content_modified_at", null);
            try {
                if (when != null) modified = BoxJsonObject.dateFormat().parse(when);
            } catch (ParseException e) {
                throw LocalCloud.error(400, "bad_request", "Bad date " + when);
            }
        }
        LocalCloud cloud = LocalCloud.get();
        File target = s.fileId != null ? cloud.existingFile(s.fileId) : cloud.newFileTarget(s.folderId, s.fileName);
        JsonObject file = cloud.commit(s.data, target, modified);
        sessions.remove(id);
        return new JsonObject().add("entries", new JsonArray().add(file)).add("total_count", 1);
    }

    private static String base64Sha1(byte[] data, int len) {
        MessageDigest md = sha1Digest();
        md.update(data, 0, len);
        return Base64.getEncoder().encodeToString(md.digest());
    }

    private static MessageDigest sha1Digest() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
        if (c < 0 && b.size() == 0) throw new IOException("Connection closed");
        return b.toString("US-ASCII");
    }
}
