/*
 * Wraps one storage path and routes file operations either through java.io File or through a
 * Storage Access Framework DocumentFile. The public constructor picks the route: paths in a mapped
 * SAF tree that java.io cannot read keep file null, readable paths in such a tree get their
 * on-disk casing resolved, and all others use the File as given. DocumentFiles are looked up
 * lazily by walking the mapped tree from its root URI, and found ones go into a static map keyed
 * by path that every instance shares. SafHelper holds the path matching, tree walking and cache
 * access used throughout.
 */
package app.res;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.cylenex.autosync.sync.SyncSettings;
import com.cylenex.autosync.sync.remote.NonFatalRemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.documentfile.provider.DocumentFile;

public final class StorageFile {
    /**
     * The single helper handed to SafHelper's static bridge methods; it keeps no state, the cache
     * being the static map below.
     */
    public static final SafHelper safHelper = new SafHelper(null);
    /**
     * Filled lazily by resolveDocumentFile, or set directly when a document is created or passed
     * to the private constructor.
     */
    private DocumentFile documentFile;
    /**
     * Null when the path needs SAF; most methods test this first to choose the java.io route.
     */
    private final File file;
    private final String path;
    /**
     * Filled on the first isFile or isDirectory call and never reset, so a later mkdirs, delete or
     * create through the same instance is not reflected; make a new StorageFile to check again.
     */
    private Boolean cachedIsFile;
    private Boolean cachedIsDirectory;
    /**
     * Set when a lookup returns null so later calls skip the tree walk; openOutputStream clears it
     * after creating the document.
     */
    private boolean lookupFailed;
    /**
     * Keyed by the path string as given, so differently cased spellings of one document are
     * separate entries; shared by all instances and threads.
     */
    private static final ConcurrentHashMap<String, DocumentFile> documentFileCache = new ConcurrentHashMap<>();

    public StorageFile(String path) {
        this(new File(path));
    }

    public StorageFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        SafHelper helper = StorageFile.safHelper;
        String filePath = file.getPath();
        Intrinsics.checkNotNullExpressionValue(filePath, "getPath(...)");
        // isInSafTree is tested first; every path requiresSaf accepts also matches here, so the
        // nested test only splits mapped paths into SAF-only and readable ones.
        if (SafHelper.isInSafTree(helper, filePath)) {
            if (SafHelper.requiresSaf(helper, filePath)) {
                this.path = filePath;
                this.file = null;
            } else {
                // Example: "/storage/ABCD/music/a.mp3" becomes "/storage/ABCD/Music/a.mp3" when
                // the folder on disk is named Music, and that resolved form is stored as path.
                this.file = this.resolveCaseInsensitive(file);
                String resolvedPath = this.file.getPath();
                Intrinsics.checkNotNullExpressionValue(resolvedPath, "getPath(...)");
                this.path = resolvedPath;
            }
        } else {
            this.path = filePath;
            this.file = file;
        }
        // No lookup happens here; resolveDocumentFile does it on first need.
        this.documentFile = null;
    }

    public static final ConcurrentHashMap<String, DocumentFile> getDocumentFileCache() {
        return documentFileCache;
    }

    // Walks down from the root, matching each path segment case-insensitively until a segment is not found
    private final File resolveCaseInsensitive(File file) {
        File resolved = new File("/");
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        // Cutting the leading "/" keeps the split from starting with an empty segment, and
        // trailing empty segments are then dropped, so "/sdcard/Dcim/" gives ["sdcard", "Dcim"].
        absolutePath = absolutePath.substring(1);
        Intrinsics.checkNotNullExpressionValue(absolutePath, "substring(...)");
        List parts = (new Regex("/")).split(absolutePath, 0);
        Iterable nonEmptyParts;
        trimTrailing: {
            if (!parts.isEmpty()) {
                ListIterator iterator = parts.listIterator(parts.size());

                while (iterator.hasPrevious()) {
                    if (((CharSequence) iterator.previous()).length() != 0) {
                        nonEmptyParts = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                        break trimTrailing;
                    }
                }
            }

            nonEmptyParts = CollectionsKt.emptyList();
        }

        String[] segments = (String[]) ((Collection) nonEmptyParts).toArray(new String[0]);
        boolean failed = false;
        int count = segments.length;

        for (int i = 0; i < count; ++i) {
            Object next;
            final String segment = segments[i];
            if (failed) {
                next = new File(resolved, segment);
            } else {
                // Lists the current folder for names equal to the segment ignoring case; when
                // several match, the first name list returns is taken.
                String[] matches = resolved.list((FilenameFilter) (new FilenameFilter() {
                    public final boolean accept(File dir, String filename) {
                        Intrinsics.checkNotNullParameter(filename, "filename");
                        return StringsKt.equals(filename, segment, true);
                    }
                }));
                if (matches != null && matches.length > 0) {
                    next = new File(resolved, matches[0]);
                } else {
                    // Once a segment is missing, failed stays true and the remaining segments are
                    // appended as given without listing, so parts not yet created keep their own
                    // casing.
                    next = new File(resolved, segment);
                    failed = true;
                }
            }

            resolved = (File) next;
        }

        return resolved;
    }

    /**
     * Looks up only while documentFile is null, no earlier lookup failed and the path is inside a
     * mapped tree. It runs even when file is set, which is why renameTo and delete on a readable
     * mapped path act on the DocumentFile. A found document also goes into the shared cache.
     */
    private final DocumentFile resolveDocumentFile() {
        if (this.documentFile == null && !this.lookupFailed && SafHelper.isInSafTree(StorageFile.safHelper, this.path)) {
            this.documentFile = SafHelper.getDocumentFile(StorageFile.safHelper, this.path);
            this.lookupFailed = this.documentFile == null;
            if (this.documentFile != null) {
                SafHelper.putDocumentFile(StorageFile.safHelper, this.path, this.documentFile);
            }
        }

        return this.documentFile;
    }

    public final String getPath() {
        return this.path;
    }

    /**
     * Taken from the stored path, so it needs no file system access and carries the resolved
     * casing.
     */
    public final String getName() {
        String name = (new File(this.path)).getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return name;
    }

    /**
     * checkNotNull throws when the path has no parent, such as "/".
     */
    public final String getParentPath() {
        String parent;
        if (this.file != null) {
            parent = this.file.getParent();
            Intrinsics.checkNotNull(parent);
            return parent;
        } else {
            parent = (new File(this.path)).getParent();
            Intrinsics.checkNotNull(parent);
            return parent;
        }
    }

    /**
     * Each branch keeps this instance's route: a java.io parent skips the public constructor's SAF
     * checks, a parent document is cached under the parent path, and otherwise the public
     * constructor classifies the parent anew. The second branch reads the field rather than
     * calling resolveDocumentFile, so an instance whose document was never looked up takes the
     * third branch.
     */
    public final StorageFile getParentFile() {
        StorageFile parent;
        if (this.file != null) {
            File parentFile = this.file.getParentFile();
            Intrinsics.checkNotNull(parentFile);
            String parentPath = parentFile.getPath();
            Intrinsics.checkNotNullExpressionValue(parentPath, "getPath(...)");
            parent = new StorageFile(parentPath, parentFile);
        } else if (this.documentFile != null) {
            String parentPath = (new File(this.path)).getParent();
            Intrinsics.checkNotNull(parentPath);
            DocumentFile parentDocument = this.documentFile;
            Intrinsics.checkNotNull(parentDocument);
            parentDocument = parentDocument.getParentFile();
            Intrinsics.checkNotNull(parentDocument);
            parent = new StorageFile(parentPath, parentDocument);
        } else {
            String parentPath = (new File(this.path)).getParent();
            Intrinsics.checkNotNull(parentPath);
            parent = new StorageFile(parentPath);
        }

        return parent;
    }

    public final String getFullPath() {
        return this.path;
    }

    public final boolean exists() {
        if (this.file != null) {
            return this.file.exists();
        }
        // A SAF-only path that cannot be found in its tree reports false; the second
        // resolveDocumentFile call returns the field the first one set.
        return this.resolveDocumentFile() != null && this.resolveDocumentFile().exists();
    }

    public final boolean isDirectory() {
        if (this.cachedIsDirectory == null) {
            // On the SAF route an unresolvable document counts as not a directory.
            this.cachedIsDirectory = this.file != null ? this.file.isDirectory() : this.resolveDocumentFile() != null && this.resolveDocumentFile().isDirectory();
        }

        Boolean directory = this.cachedIsDirectory;
        Intrinsics.checkNotNull(directory);
        return directory;
    }

    public final boolean isFile() {
        if (this.cachedIsFile == null) {
            this.cachedIsFile = this.file != null ? this.file.isFile() : this.resolveDocumentFile() != null && this.resolveDocumentFile().isFile();
        }

        Boolean isFile = this.cachedIsFile;
        Intrinsics.checkNotNull(isFile);
        return isFile;
    }

    /**
     * Any name starting with a dot counts as hidden, on both routes.
     */
    public final boolean isHidden() {
        return StringsKt.startsWith(this.getName(), ".", false);
    }

    public final long lastModified() {
        long modified;
        if (this.file != null) {
            modified = this.file.lastModified();
        } else {
            // An unresolvable document yields 0.
            modified = this.resolveDocumentFile() != null ? this.resolveDocumentFile().lastModified() : 0L;
        }

        return modified;
    }

    public final long length() {
        long length;
        if (this.file != null) {
            length = this.file.length();
        } else {
            // An unresolvable document yields -1, while File.length on the java.io route gives 0
            // for a missing file.
            length = this.resolveDocumentFile() != null ? this.resolveDocumentFile().length() : -1L;
        }

        return length;
    }

    /**
     * Kotlin default-argument bridge: bit 0 of mask set means the filter was omitted, so null is
     * passed and every child is accepted; marker is unused.
     */
    public static StorageFile[] listFiles$default(StorageFile storageFile, StorageFileFilter filter, int mask, Object marker) {
        if ((mask & 1) != 0) {
            filter = null;
        }

        return storageFile.listFiles(filter);
    }

    /**
     * Returns null for a non-directory or when the java.io listing fails. Child paths are built
     * from this instance's path plus the child's name, so children share the resolved casing, and
     * the private constructors skip the public one's case resolution.
     */
    public final StorageFile[] listFiles(StorageFileFilter filter) {
        StorageFile[] result;
        if (!this.isDirectory()) {
            result = null;
        } else if (this.file != null) {
            File[] children = this.file.listFiles();
            if (children == null) {
                return null;
            }

            ArrayList<StorageFile> accepted = new ArrayList<>();

            for (File it : children) {
                String childPath = this.path + "/" + it.getName();
                Intrinsics.checkNotNull(it);
                StorageFile f = new StorageFile(childPath, it);
                // Only logs; a name not in NFC is still passed to the filter and listed.
                if (!Normalizer.isNormalized(it.getName(), Normalizer.Form.NFC)) {
                    AppLog.warn("Local filename is not NFC-normalized: {}", it.getPath());
                }

                if (filter == null || filter.accept(f)) {
                    accepted.add(f);
                }
            }

            result = accepted.toArray(new StorageFile[0]);
        } else if (this.resolveDocumentFile() != null) {
            DocumentFile[] children = this.resolveDocumentFile().listFiles();
            Intrinsics.checkNotNullExpressionValue(children, "listFiles(...)");
            ArrayList<StorageFile> accepted = new ArrayList<>();

            for (DocumentFile it : children) {
                String childPath = this.path + "/" + it.getName();
                Intrinsics.checkNotNull(it);
                // This constructor also caches the child document under childPath, so a later
                // lookup of that path can be served from the cache without walking the tree.
                StorageFile f = new StorageFile(childPath, it);
                if (filter == null || filter.accept(f)) {
                    accepted.add(f);
                }
            }

            result = accepted.toArray(new StorageFile[0]);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns true when the directory already exists and false when something else exists there.
     */
    public final boolean mkdirs() {
        if (this.exists()) {
            return this.isDirectory();
        } else if (this.file != null && !SafHelper.isInSafTree(StorageFile.safHelper, this.path)) {
            return this.file.mkdirs();
        } else {
            boolean created = false;
            try {
                File parentFile = new File(this.path).getParentFile();
                if (parentFile != null) {
                    // The parent goes through the public constructor, so its route is classified
                    // on its own; recursion stops at an existing parent or when getParentFile
                    // returns null.
                    StorageFile parent = new StorageFile(parentFile);
                    if (parent.exists()) {
                        if (!parent.isDirectory()) {
                            return false;
                        }
                    } else if (!parent.mkdirs()) {
                        return false;
                    }
                }
                created = this.createDirectoryViaSaf();
            } catch (Exception e) {
                // Any exception is logged and gives false.
                AppLog.error("Can't mkdirs {}", this.path, e);
            }
            return created;
        }
    }

    /**
     * Outside mapped trees a FileOutputStream is opened directly; inside, a missing document is
     * first created in its parent's document, then its URI is opened through the ContentResolver
     * and wrapped with the path in a TrackedOutputStream.
     */
    public final OutputStream openOutputStream() throws IOException {
        if (this.exists() && this.isDirectory()) {
            throw new IOException("File exists and is a directory.");
        } else if (this.file != null && !SafHelper.isInSafTree(StorageFile.safHelper, this.path)) {
            return new FileOutputStream(this.file);
        } else {
            try {
                File file = new File(this.path);
                File parentFile = file.getParentFile();
                Intrinsics.checkNotNull(parentFile);
                // Parents are not created here; the parent folder's document must already be
                // findable, so call mkdirs on the parent first.
                if (!this.exists()) {
                    String parentPath = parentFile.getPath();
                    Intrinsics.checkNotNullExpressionValue(parentPath, "getPath(...)");
                    DocumentFile parentDocument = SafHelper.getDocumentFile(StorageFile.safHelper, parentPath);
                    if (parentDocument == null) {
                        String parentName = parentFile.getName();
                        Intrinsics.checkNotNullExpressionValue(parentName, "getName(...)");
                        // A parent whose name ends with a dot gets a NonFatalRemoteException
                        // instead of the plain IOException; createDirectoryViaSaf refuses such
                        // folder names.
                        if (StringsKt.endsWith(parentName, ".", false)) {
                            throw new NonFatalRemoteException("Can't create local folder " + parentFile.getPath());
                        }

                        throw new IOException("Can't find DocumentFile for " + parentFile.getPath());
                    }

                    DocumentFileCreator creator = DocumentFileCreator.instance;
                    String name = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    this.documentFile = creator.create(parentDocument, name);
                    if (this.documentFile == null) {
                        throw new IOException("Can't create DocumentFile " + file.getPath());
                    }

                    String absolutePath = file.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    DocumentFile created = this.documentFile;
                    Intrinsics.checkNotNull(created);
                    // Cached under the absolute path, and lookupFailed is cleared so a failure
                    // recorded before creation no longer blocks resolveDocumentFile.
                    SafHelper.putDocumentFile(StorageFile.safHelper, absolutePath, created);
                    this.lookupFailed = false;
                }

                // documentFile is already set whether the document existed and was resolved by
                // exists or was just created, so this call does no new lookup.
                DocumentFile document = this.resolveDocumentFile();
                Intrinsics.checkNotNull(document);
                Uri uri = document.getUri();
                Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
                AppLog.debug("Open for write: path={}, uri={}", this.path, uri);
                // "wt" truncates, so a shorter write leaves no old bytes behind.
                OutputStream os = AppContext.instance.getContext().getContentResolver().openOutputStream(uri, "wt");
                if (os == null) {
                    throw new IOException("Can't open DocumentFile for write " + this.path);
                } else {
                    return new TrackedOutputStream(this.path, os);
                }
            } catch (Exception e) {
                throw new IOException("Can't open DocumentFile for write " + this.path, e);
            }
        }
    }

    /**
     * Unlike openOutputStream, any instance with file set reads through FileInputStream even
     * inside a mapped tree; only SAF-only paths use the ContentResolver, and a missing document
     * fails before any stream is opened.
     */
    public final InputStream openInputStream() throws IOException {
        if (this.exists() && this.isDirectory()) {
            throw new IOException("File exists and is a directory.");
        } else if (this.file != null) {
            return new FileInputStream(this.file);
        } else if (!this.exists()) {
            throw new IOException("DocumentFile for " + this.path + " does not exist");
        } else {
            try {
                ContentResolver resolver = AppContext.instance.getContext().getContentResolver();
                DocumentFile document = this.resolveDocumentFile();
                Intrinsics.checkNotNull(document);
                Uri uri = document.getUri();
                InputStream is = resolver.openInputStream(uri);
                if (is == null) {
                    throw new IOException("Can't open DocumentFile for read " + this.path);
                } else {
                    return is;
                }
            } catch (Exception e) {
                throw new IOException("Can't open DocumentFile for read " + this.path, e);
            }
        }
    }

    /**
     * Tries the document route first, so a readable path inside a mapped tree is renamed through
     * SAF; false when neither a document nor a file is available. The final path field keeps the
     * old name, so use a new StorageFile for the renamed entry.
     */
    public final boolean renameTo(String newPath) {
        Intrinsics.checkNotNullParameter(newPath, "newPath");
        if (this.resolveDocumentFile() != null) {
            DocumentFile document = this.resolveDocumentFile();
            Intrinsics.checkNotNull(document);
            // Only the final name of newPath is used, so a SAF rename stays in the same folder.
            // The java.io branch below takes the full path. The old path's cache entry would now
            // point at the renamed document, so it is dropped.
            StorageFile.getDocumentFileCache().remove(this.path);
            return document.renameTo((new File(newPath)).getName());
        } else {
            return this.file != null && this.file.renameTo(new File(newPath));
        }
    }

    /**
     * An existing entry gives false; otherwise the file is created by opening and closing an empty
     * output stream, so on the SAF route it needs the parent's document just as openOutputStream
     * does. Errors are logged and reported as false.
     */
    public final boolean createNewFile() {
        boolean created = false;
        if (this.exists()) {
            return false;
        } else {
            try {
                OutputStream out = this.openOutputStream();
                out.close();
                created = true;
            } catch (Exception e) {
                AppLog.error("Can't create new empty file {}", this.path, e);
            }

            return created;
        }
    }

    /**
     * A missing entry counts as deleted and returns true. The document route refuses a non-empty
     * directory with false instead of deleting its contents, and File.delete on the java.io route
     * also fails for one. Exceptions are logged and give false.
     */
    public final boolean delete() {
        if (!this.exists()) {
            return true;
        } else {
            DocumentFile df = this.resolveDocumentFile();
            if (df != null) {
                boolean deleted = false;
                try {
                    if (df.isDirectory()) {
                        DocumentFile[] children = df.listFiles();
                        Intrinsics.checkNotNullExpressionValue(children, "listFiles(...)");
                        if (children.length > 0) {
                            return false;
                        }
                    }

                    deleted = df.delete();
                } catch (Exception e) {
                    AppLog.error("Can't delete file {}", this.path, e);
                }
                return deleted;
            } else {
                return this.file != null && this.file.delete();
            }
        }
    }

    /**
     * Needs the parent's document from SafHelper; a missing parent or a name ending with a dot,
     * such as "Photos.", gives false. Success is judged by exists and isDirectory after
     * documentFile is set to the new directory.
     */
    private final boolean createDirectoryViaSaf() {
        if (this.exists()) {
            return this.isDirectory();
        } else {
            File file = new File(this.path);
            File parentFile = file.getParentFile();
            if (parentFile == null) {
                return false;
            } else {
                String parentPath = parentFile.getPath();
                Intrinsics.checkNotNullExpressionValue(parentPath, "getPath(...)");
                DocumentFile parentDf = SafHelper.getDocumentFile(StorageFile.safHelper, parentPath);
                if (parentDf == null) {
                    return false;
                } else {
                    String name = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    if (StringsKt.endsWith(name, ".", false)) {
                        AppLog.error("Refused to create a folder with name ending with a dot {}", file.getPath());
                        return false;
                    } else {
                        this.documentFile = parentDf.createDirectory(file.getName());
                        return this.exists() && this.isDirectory();
                    }
                }
            }
        }
    }

    /**
     * SAF-only paths always get false, as their time is not set.
     */
    public final boolean setLastModified(long time) {
        return this.file != null ? this.file.setLastModified(time) : false;
    }

    /**
     * On the SAF route the document must be resolvable, or checkNotNull throws; call exists first.
     */
    public final boolean canRead() {
        if (this.file != null) {
            return this.file.canRead();
        } else {
            DocumentFile document = this.resolveDocumentFile();
            Intrinsics.checkNotNull(document);
            return document.canRead();
        }
    }

    /**
     * Takes path and File as given, with no SAF classification and no case resolution; callers
     * pass children or parents of an already classified File.
     */
    private StorageFile(String path, File file) {
        this.path = path;
        this.file = file;
        this.documentFile = null;
    }

    /**
     * Caches a non-null document under path and still sets file unless the path needs SAF, so a
     * child in a readable mapped tree carries both and reads it through java.io.
     */
    private StorageFile(String path, DocumentFile documentFile) {
        this.path = path;
        this.documentFile = documentFile;
        if (documentFile != null) {
            SafHelper helper = StorageFile.safHelper;
            Intrinsics.checkNotNull(documentFile);
            SafHelper.putDocumentFile(helper, path, documentFile);
        }

        if (!SafHelper.requiresSaf(StorageFile.safHelper, path)) {
            this.file = new File(path);
            return;
        }
        this.file = null;
    }

    /**
     * Holds the mapping-based path tests and the document lookup; the static methods forward to
     * the instance passed in.
     */
    public static final class SafHelper {
        /**
         * Ignores its marker argument and delegates to the private constructor.
         */
        public SafHelper(DefaultConstructorMarker marker) {
            this();
        }

        public static final void putDocumentFile(SafHelper helper, String path, DocumentFile documentFile) {
            helper.cacheDocumentFile(path, documentFile);
        }

        public static final DocumentFile getDocumentFile(SafHelper helper, String path) {
            return helper.findDocumentFile(path);
        }

        public static final boolean requiresSaf(SafHelper helper, String path) {
            return helper.isSafRequired(path);
        }

        public static final boolean isInSafTree(SafHelper helper, String path) {
            return helper.matchesSafRoot(path);
        }

        private final void cacheDocumentFile(String path, DocumentFile documentFile) {
            StorageFile.getDocumentFileCache().put(path, documentFile);
        }

        /**
         * Empties the shared cache for all instances; documents already held in StorageFile fields
         * stay.
         */
        public final void clearCache() {
            StorageFile.getDocumentFileCache().clear();
        }

        /**
         * Picks the first mapping key in iteration order that equals the path, equals the path
         * plus "/", or is a case-insensitive prefix of it; the last two cases drop the key's last
         * character as its trailing slash. Example: key "/storage/ABCD/" and path
         * "/storage/ABCD/Music/a.mp3" give root "/storage/ABCD" and relative path "Music/a.mp3".
         */
        private final DocumentFile findDocumentFile(String path) {
            SyncSettings settings = SyncSettings.Companion.get();
            Iterator iterator = settings.getUriMappings().keySet().iterator();
            String rootPath;

            while (true) {
                if (!iterator.hasNext()) {
                    rootPath = null;
                    break;
                }

                String it = (String) iterator.next();
                if (TextUtils.equals(path, it)) {
                    rootPath = it;
                    break;
                }

                if (TextUtils.equals(path + "/", it)) {
                    rootPath = it.substring(0, it.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(rootPath, "substring(...)");
                    break;
                }

                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                String lcPath = path.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lcPath, "toLowerCase(...)");
                Locale mappedLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(mappedLocale, "getDefault(...)");
                String lcMappedPath = it.toLowerCase(mappedLocale);
                Intrinsics.checkNotNullExpressionValue(lcMappedPath, "toLowerCase(...)");
                if (StringsKt.startsWith(lcPath, lcMappedPath, false)) {
                    rootPath = it.substring(0, it.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(rootPath, "substring(...)");
                    break;
                }
            }

            if (rootPath == null) {
                return null;
            } else {
                Uri treeUri = settings.getUriForPath(rootPath);
                // This prefix test is case-sensitive, so a path matched above only by ignoring
                // case returns null. The cache is consulted only after a root is found.
                if (treeUri != null && StringsKt.startsWith(path, rootPath, false)) {
                    DocumentFile cached = this.getCachedDocumentFile(path);
                    if (cached != null) {
                        return cached;
                    } else {
                        DocumentFile current = DocumentFile.fromTreeUri(AppContext.instance.getContext(), treeUri);
                        if (current == null) {
                            return null;
                        } else if (Intrinsics.areEqual(rootPath, path)) {
                            // The tree root itself is returned without being cached.
                            return current;
                        } else {
                            String relativePath = path.substring(rootPath.length() + 1);
                            Intrinsics.checkNotNullExpressionValue(relativePath, "substring(...)");
                            // Segments are split and trailing empty ones dropped as in
                            // resolveCaseInsensitive; one segment that findChild cannot match ends
                            // the walk with null.
                            List parts = (new Regex("/")).split(relativePath, 0);
                            Iterable nonEmptyParts;
                            trimTrailing: {
                                if (!parts.isEmpty()) {
                                    ListIterator partIterator = parts.listIterator(parts.size());

                                    while (partIterator.hasPrevious()) {
                                        if (((CharSequence) partIterator.previous()).length() != 0) {
                                            nonEmptyParts = CollectionsKt.take(parts, partIterator.nextIndex() + 1);
                                            break trimTrailing;
                                        }
                                    }
                                }

                                nonEmptyParts = CollectionsKt.emptyList();
                            }

                            String[] segments = (String[]) ((Collection) nonEmptyParts).toArray(new String[0]);
                            int count = segments.length;

                            for (int i = 0; i < count; ++i) {
                                String segment = segments[i];
                                current = this.findChild(current, segment);
                                if (current == null) {
                                    return null;
                                }
                            }

                            // Only completed walks are cached, under the path as passed in.
                            this.cacheDocumentFile(path, current);
                            return current;
                        }
                    }
                } else {
                    return null;
                }
            }
        }

        private final DocumentFile getCachedDocumentFile(String path) {
            return StorageFile.getDocumentFileCache().get(path);
        }

        /**
         * Lists the whole folder on each call and returns the first child whose name equals the
         * segment ignoring case, or null when none does.
         */
        private final DocumentFile findChild(DocumentFile parent, String name) {
            DocumentFile[] children = parent.listFiles();
            Intrinsics.checkNotNullExpressionValue(children, "listFiles(...)");

            for (DocumentFile child : children) {
                if (StringsKt.equals(name, child.getName(), true)) {
                    return child;
                }
            }

            return null;
        }

        // True when the path lies under a mapped folder that java.io cannot read
        private final boolean isSafRequired(String path) {
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lcPath = path.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lcPath, "toLowerCase(...)");
            // Above API 29, paths under Android/data or Android/obb of external storage need SAF
            // whatever the mappings say; both sides are lower-cased with the default locale.
            if (Build.VERSION.SDK_INT > 29) {
                String rootPath = Environment.getExternalStorageDirectory().getPath();
                Intrinsics.checkNotNull(rootPath);
                Locale rootLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(rootLocale, "getDefault(...)");
                String lcRootPath = rootPath.toLowerCase(rootLocale);
                Intrinsics.checkNotNullExpressionValue(lcRootPath, "toLowerCase(...)");
                if (StringsKt.startsWith(lcPath, lcRootPath + "/android/data", false) || StringsKt.startsWith(lcPath, lcRootPath + "/android/obb", false)) {
                    return true;
                }
            }

            // Trailing slashes are stripped from each key, so "/storage/ABCD/" matches
            // "/storage/ABCD" and paths below it but not "/storage/ABCDE". The first matching key
            // decides, by whether java.io can read the mapped folder.
            for (String mappedPath : (Set<String>) SyncSettings.Companion.get().getUriMappings().keySet()) {
                while (StringsKt.endsWith(mappedPath, "/", false)) {
                    mappedPath = mappedPath.substring(0, mappedPath.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(mappedPath, "substring(...)");
                }

                Locale mappedLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(mappedLocale, "getDefault(...)");
                String lcMappedPath = mappedPath.toLowerCase(mappedLocale);
                Intrinsics.checkNotNullExpressionValue(lcMappedPath, "toLowerCase(...)");
                if (!TextUtils.equals(lcPath, lcMappedPath) && !StringsKt.startsWith(lcPath, lcMappedPath + "/", false)) {
                    continue;
                }

                return !new File(mappedPath).canRead();
            }

            return false;
        }

        // True when the path lies under a mapped folder or a restricted Android data/obb folder
        private final boolean matchesSafRoot(String path) {
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lcPath = path.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lcPath, "toLowerCase(...)");
            if (Build.VERSION.SDK_INT > 29) {
                String rootPath = Environment.getExternalStorageDirectory().getPath();
                Intrinsics.checkNotNull(rootPath);
                Locale rootLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(rootLocale, "getDefault(...)");
                String lcRootPath = rootPath.toLowerCase(rootLocale);
                Intrinsics.checkNotNullExpressionValue(lcRootPath, "toLowerCase(...)");
                if (StringsKt.startsWith(lcPath, lcRootPath + "/android/data", false) || StringsKt.startsWith(lcPath, lcRootPath + "/android/obb", false)) {
                    return true;
                }
            }

            // Same matching as isSafRequired but any match counts without a readability test, so
            // every path isSafRequired accepts is accepted here too; the public constructor relies
            // on this.
            for (String mappedPath : (Set<String>) SyncSettings.Companion.get().getUriMappings().keySet()) {
                String trimmed = mappedPath;

                while (StringsKt.endsWith(trimmed, "/", false)) {
                    trimmed = trimmed.substring(0, trimmed.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(trimmed, "substring(...)");
                }

                Locale mappedLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(mappedLocale, "getDefault(...)");
                String lcMappedPath = trimmed.toLowerCase(mappedLocale);
                Intrinsics.checkNotNullExpressionValue(lcMappedPath, "toLowerCase(...)");
                if (!TextUtils.equals(lcPath, lcMappedPath) && !StringsKt.startsWith(lcPath, lcMappedPath + "/", false)) {
                    continue;
                }

                return true;
            }

            return false;
        }

        // Drops URI mappings for folders that are writable with plain java.io
        public final void validateUriMappings() {
            long start = System.currentTimeMillis();
            SyncSettings settings = SyncSettings.Companion.get();
            Map mappings = settings.getUriMappings();

            for (String mappedPath : (Set<String>) mappings.keySet()) {
                File folder = new File(mappedPath);
                // A folder java.io cannot see keeps its mapping.
                if (!folder.exists()) {
                    AppLog.info("Folder does not exist, keep SAF URI for {}", folder);
                    continue;
                }

                File testFile = new File(mappedPath, ".#appwrite.tst");

                try {
                    // Deleting an existing test file or creating a missing one shows java.io can
                    // write there, so the mapping is removed. This changes later isSafRequired and
                    // matchesSafRoot results, while documentFileCache entries stay until
                    // clearCache.
                    if (testFile.exists() && testFile.delete() || !testFile.exists() && testFile.createNewFile()) {
                        AppLog.info("SAF is not needed, remove {} => {}", mappedPath, mappings.get(mappedPath));
                        settings.removeUriMapping(mappedPath);
                    }
                } catch (IOException e) {
                    AppLog.info("Can't create test file with java.io, SAF is needed for {}", mappedPath, e);
                } finally {
                    // Removes the probe whatever the outcome, so a created test file does not stay
                    // in the folder.
                    if (testFile.exists()) {
                        testFile.delete();
                    }
                }
            }

            long duration = System.currentTimeMillis() - start;
            AppLog.info("validateSdCardUriMapping: {} ms", duration);
        }

        private SafHelper() {
        }
    }
}
