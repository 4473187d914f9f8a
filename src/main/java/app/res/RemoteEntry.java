package app.res;

/** A file or folder on a remote account, as a connection lists it. */
public abstract class RemoteEntry {
    public abstract String getName();

    public abstract String getPath();

    public abstract String getParentPath();

    public abstract long getSize();

    public abstract long getModifiedTime();

    public abstract long getContentModifiedTime();

    /** Hash of the content (for Box the lowercase hex SHA-1); null for folders. */
    public abstract String getContentHash();

    public abstract boolean isDirectory();

    /** The folder's own path for a folder, the parent folder's path for a file. */
    public String getFolderPath() {
        return isDirectory() ? getPath() : getParentPath();
    }
}
