package app.res;

/** Chooses which children StorageFile.listFiles2 returns. */
public interface StorageFileFilter {
    boolean accept(StorageFile file);
}
