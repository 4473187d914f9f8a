package app.res;

/** Chooses which children StorageFile.listFiles returns. */
public interface StorageFileFilter {
    boolean accept(StorageFile file);
}
