/*
 * Holds an exclusive file lock on a companion '.lck' file next to the given path. lock() creates
 * any missing parent folders, opens the lock file for writing and blocks in FileChannel.lock()
 * until the lock is granted; unlock() releases it by closing the channel. The open channel is the
 * only state, so lock() does nothing while a lock is held and unlock() does nothing without one.
 */
package app.res;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import kotlin.jvm.internal.Intrinsics;

public final class FileLocker {
    private FileChannel lockChannel;
    private final String lockFileName;

    public FileLocker(String filename) {
        Intrinsics.checkNotNullParameter(filename, "filename");
        // For the filename "data/sync.db" the lock file is "data/sync.db.lck".
        this.lockFileName = filename + ".lck";
    }

    public final void lock() {
        try {
            if (this.lockChannel == null) {
                try {
                    File lockFile = new File(this.lockFileName);
                    File folder = lockFile.getParentFile();
                    if (folder != null) {
                        folder.mkdirs();
                    }
                    this.lockChannel = new FileOutputStream(lockFile).getChannel();
                    FileChannel fileChannel = this.lockChannel;
                    if (fileChannel != null) {
                        fileChannel.lock();
                    }
                } catch (Throwable throwable) {
                    // Closing and clearing the channel on failure leaves the object unlocked, so a
                    // later lock() starts over; the original error is kept as the cause.
                    FileChannel fileChannel2 = this.lockChannel;
                    if (fileChannel2 != null) {
                        fileChannel2.close();
                    }
                    this.lockChannel = null;
                    throw new IllegalStateException("Unable to lock file: '" + this.lockFileName + "'.", throwable);
                }
            }
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    public final void unlock() {
        try {
            FileChannel fc = this.lockChannel;
            if (fc == null) {
                return;
            }
            try {
                fc.close();
            } finally {
                // The field is cleared even if close throws, so the next lock() opens a fresh
                // channel.
                this.lockChannel = null;
            }
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    // Rethrows any throwable unchanged, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
