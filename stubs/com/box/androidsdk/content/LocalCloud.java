// Stand-in for the Box servers (not reachable here): keeps the "cloud" in a local folder set by the
// system property box.standin.dir (default <tmp>/box-standin): the files under root/, the item ids
// and the issued tokens in properties files beside it. Root folder id is "0".
package com.box.androidsdk.content;

import com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxJsonObject;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Plays the Box back end on local disk: files under root/, an id-to-path table and issued tokens
 * in properties files; unlike Box, access tokens never expire, deletes are permanent instead of
 * going to the trash, and a new version overwrites the file without keeping the old content.
 */
public final class LocalCloud {
    public static final String ROOT_ID = "0";
    private static final String USER_ID = "1000";
    private static LocalCloud instance;

    private final File base;
    private final File root;
    private final File idsFile;
    private final File tokensFile;
    private final Properties ids = new Properties();
    private final Properties tokens = new Properties();
    private final Map<String, String> idsByPath = new HashMap<>();
    private final Map<String, String> sha1Cache = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    public static synchronized LocalCloud get() {
        File dir = new File(System.getProperty("box.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "box-standin").getPath()));
        if (instance == null || !instance.base.equals(dir)) instance = new LocalCloud(dir);
        return instance;
    }

    private LocalCloud(File base) {
        this.base = base;
        this.root = new File(base, "root");
        this.idsFile = new File(base, "ids.properties");
        this.tokensFile = new File(base, "tokens.properties");
        root.mkdirs();
        load(ids, idsFile);
        load(tokens, tokensFile);
        for (String id : ids.stringPropertyNames()) {
            idsByPath.put(ids.getProperty(id), id);
            nextId = Math.max(nextId, Long.parseLong(id) + 1);
        }
    }

    /** The folder holding the cloud's files (folder id "0"). */
    public File getRootDir() {
        return root;
    }

    File getWorkDir(String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    // --- tokens ---

    public synchronized BoxAuthenticationInfo issueTokens() throws BoxException {
        BoxAuthenticationInfo info = new BoxAuthenticationInfo();
        info.setAccessToken(newToken());
        info.setRefreshToken(newToken());
        tokens.setProperty("access." + info.accessToken(), USER_ID);
        tokens.setProperty("refresh." + info.refreshToken(), USER_ID);
        save(tokens, tokensFile);
        return info;
    }

    /** Trades a refresh token (used once) for new tokens. */
    public synchronized BoxAuthenticationInfo refreshTokens(String refreshToken) throws BoxException {
        if (refreshToken == null || tokens.remove("refresh." + refreshToken) == null) {
            throw error(400, "invalid_grant", "Invalid refresh token");
        }
        return issueTokens();
    }

    /**
     * Only the token's presence in the table is checked, so an access token stays valid until the
     * files are cleared, unlike Box access tokens, which expire after about an hour.
     */
    public synchronized void checkToken(String accessToken) throws BoxException {
        if (accessToken == null || !tokens.containsKey("access." + accessToken)) {
            throw error(401, "unauthorized", "Invalid or missing access token");
        }
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // --- items ---

    public synchronized JsonObject listFolder(String folderId, int offset, int limit, String[] fields) throws BoxException {
        File dir = folder(folderId);
        File[] children = dir.listFiles();
        if (children == null) children = new File[0];
        Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        JsonArray entries = new JsonArray();
        for (int i = Math.max(0, offset); i < children.length && i < offset + limit; i++) {
            entries.add(item(children[i], fields));
        }
        return new JsonObject().add("total_count", children.length).add("offset", offset).add("limit", limit)
                .add("entries", entries);
    }

    public synchronized JsonObject createFolder(String parentId, String name) throws BoxException {
        File dir = new File(folder(parentId), checkName(name));
        checkFree(dir);
        if (!dir.mkdir()) throw error(500, "internal_server_error", "Can't create folder " + name);
        return item(dir, null);
    }

    public synchronized JsonObject upload(String folderId, String name, InputStream in, Date modified) throws BoxException {
        File target = new File(folder(folderId), checkName(name));
        checkFree(target);
        return place(receive(in), target, modified);
    }

    /**
     * The old content is replaced in place and the id stays the same; Box keeps earlier versions
     * of the file, while no version history exists here.
     */
    public synchronized JsonObject uploadNewVersion(String fileId, InputStream in, Date modified) throws BoxException {
        return place(receive(in), file(fileId), modified);
    }

    public synchronized JsonObject copy(String fileId, String parentId, String name) throws BoxException {
        File source = file(fileId);
        File target = new File(folder(parentId), checkName(name != null ? name : source.getName()));
        checkFree(target);
        try (InputStream in = new FileInputStream(source)) {
            return place(receive(in), target, new Date(source.lastModified()));
        } catch (IOException e) {
            throw new BoxException("Can't copy " + source, e);
        }
    }

    /** Deletes a file, or a folder (with its contents when recursive). */
    public synchronized void delete(String id, boolean folder, boolean recursive) throws BoxException {
        // The files are removed from disk for good and their ids dropped from the table, unlike
        // Box, where a delete moves the item to the trash.
        if (ROOT_ID.equals(id)) throw error(403, "access_denied_insufficient_permissions", "The root folder can't be deleted");
        File f = folder ? folder(id) : file(id);
        String[] children = f.list();
        if (folder && !recursive && children != null && children.length > 0) {
            throw error(400, "folder_not_empty", "Folder is not empty");
        }
        deleteTree(f);
        String rel = relPath(f);
        for (String path : new ArrayList<>(idsByPath.keySet())) {
            if (path.equals(rel) || path.startsWith(rel + "/")) ids.remove(idsByPath.remove(path));
        }
        save(ids, idsFile);
    }

    public void download(String fileId, File target, ProgressListener listener) throws BoxException {
        File source;
        synchronized (this) {
            source = file(fileId);
        }
        long total = source.length();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[65536];
            long done = 0;
            int r;
            while ((r = in.read(buf)) > 0) {
                out.write(buf, 0, r);
                done += r;
                if (listener != null) listener.onProgressChanged(done, total);
            }
        } catch (IOException e) {
            throw new BoxException("Can't download " + fileId, e);
        }
    }

    /**
     * The user is always id 1000, with name, login and quotas from system properties or fixed
     * defaults and space_used summed from root/, unlike Box, which reports the real account.
     */
    public synchronized JsonObject currentUser(String[] fields) {
        JsonObject user = new JsonObject().add("type", "user").add("id", USER_ID)
                .add("name", System.getProperty("box.standin.userName", "Stand-in User"))
                .add("login", System.getProperty("box.standin.userLogin", "user@localhost"))
                .add("max_upload_size", Long.getLong("box.standin.maxUploadSize", 5L << 30))
                .add("space_amount", Long.getLong("box.standin.spaceAmount", 10L << 30))
                .add("space_used", treeSize(root));
        return filter(user, fields);
    }

    // --- used by the upload server ---

    /** Checks that a new file may be created in the folder and returns the target. */
    synchronized File newFileTarget(String folderId, String name) throws BoxException {
        File target = new File(folder(folderId), checkName(name));
        checkFree(target);
        return target;
    }

    synchronized File existingFile(String fileId) throws BoxException {
        return file(fileId);
    }

    synchronized JsonObject commit(File data, File target, Date modified) throws BoxException {
        return place(data, target, modified);
    }

    // --- internals ---

    private File folder(String id) throws BoxException {
        File f = resolve(id);
        if (!f.isDirectory()) throw error(404, "not_found", "No folder with id " + id);
        return f;
    }

    private File file(String id) throws BoxException {
        File f = resolve(id);
        if (!f.isFile()) throw error(404, "not_found", "No file with id " + id);
        return f;
    }

    private File resolve(String id) throws BoxException {
        if (ROOT_ID.equals(id)) return root;
        String rel = id == null ? null : ids.getProperty(id);
        if (rel == null) throw error(404, "not_found", "Not found: " + id);
        return new File(root, rel);
    }

    private String relPath(File f) {
        String r = root.getAbsolutePath();
        String p = f.getAbsolutePath();
        return p.length() <= r.length() ? "" : p.substring(r.length() + 1).replace(File.separatorChar, '/');
    }

    private String idFor(File f) {
        String rel = relPath(f);
        if (rel.isEmpty()) return ROOT_ID;
        String id = idsByPath.get(rel);
        if (id == null) {
            id = String.valueOf(nextId++);
            ids.setProperty(id, rel);
            idsByPath.put(rel, id);
            try {
                save(ids, idsFile);
            } catch (BoxException e) {
                throw new IllegalStateException(e);
            }
        }
        return id;
    }

    private JsonObject item(File f, String[] fields) throws BoxException {
        boolean dir = f.isDirectory();
        String date = BoxJsonObject.dateFormat().format(new Date(f.lastModified()));
        JsonObject o = new JsonObject().add("type", dir ? "folder" : "file").add("id", idFor(f))
                .add("name", f.getName()).add("size", dir ? treeSize(f) : f.length()).add("modified_at", date);
        if (!dir) o.add("content_modified_at", date).add("sha1", sha1(f));
        return filter(o, fields);
    }

    private static JsonObject filter(JsonObject o, String[] fields) {
        if (fields == null) return o;
        List<String> keep = new ArrayList<>(Arrays.asList(fields));
        keep.add("type");
        keep.add("id");
        JsonObject r = new JsonObject();
        for (String name : o.names()) if (keep.contains(name)) r.add(name, o.get(name));
        return r;
    }

    private String sha1(File f) throws BoxException {
        String key = f.getAbsolutePath() + "|" + f.length() + "|" + f.lastModified();
        String cached = sha1Cache.get(key);
        if (cached != null) return cached;
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[65536];
            int r;
            while ((r = in.read(buf)) > 0) md.update(buf, 0, r);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            sha1Cache.put(key, sb.toString());
            return sb.toString();
        } catch (Exception e) {
            throw new BoxException("Can't read " + f, e);
        }
    }

    private static long treeSize(File f) {
        if (f.isFile()) return f.length();
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) sum += treeSize(c);
        return sum;
    }

    private static String checkName(String name) throws BoxException {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("/")
                || name.contains("\\") || !name.equals(name.trim())) {
            throw error(400, "item_name_invalid", "Item name invalid: " + name);
        }
        return name;
    }

    /** Box names are unique in a folder regardless of case: a clash is a 409. */
    private static void checkFree(File target) throws BoxException {
        String[] names = target.getParentFile().list();
        if (names != null) for (String n : names) {
            if (n.equalsIgnoreCase(target.getName())) {
                throw error(409, "item_name_in_use", "Item with the same name already exists: " + n);
            }
        }
    }

    private File receive(InputStream in) throws BoxException {
        try {
            File tmp = File.createTempFile("upload", ".tmp", getWorkDir("tmp"));
            try (OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[65536];
                int r;
                while ((r = in.read(buf)) > 0) out.write(buf, 0, r);
            }
            return tmp;
        } catch (IOException e) {
            throw new BoxException("Upload failed", e);
        }
    }

    private JsonObject place(File data, File target, Date modified) throws BoxException {
        if (target.exists() && !target.delete() || !data.renameTo(target)) {
            data.delete();
            throw error(500, "internal_server_error", "Can't store " + target.getName());
        }
        target.setLastModified(modified != null ? modified.getTime() : System.currentTimeMillis());
        return item(target, null);
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    static BoxException error(int status, String code, String message) {
        String body = new JsonObject().add("type", "error").add("status", status).add("code", code)
                .add("message", message).toString();
        return new BoxException(message, status, body);
    }

    private static void load(Properties p, File f) {
        if (!f.exists()) return;
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException ignored) {
            // an unreadable file starts empty
        }
    }

    private static void save(Properties p, File f) throws BoxException {
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        } catch (IOException e) {
            throw new BoxException("Can't write " + f, e);
        }
    }
}
