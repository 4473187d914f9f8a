package app.res;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Output stream of a SAF document that logs how many bytes were written to the path when closed. */
public final class TrackedOutputStream extends FilterOutputStream {
    private final String path;
    private long written;

    public TrackedOutputStream(String path, OutputStream out) {
        super(out);
        this.path = path;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        written++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        written += len;
    }

    @Override
    public void close() throws IOException {
        super.close();
        AppLog.debug("Wrote {} bytes to {}", written, path);
    }
}
