/*
 * Fluent sink for bytes, ints, longs and text; each put returns a ByteSink.
 */
package app.res;

import java.nio.charset.Charset;

public interface ByteSink {
    ByteSink putBytes(byte[] bytes);

    ByteSink putInt(int i);

    ByteSink putLong(long j);

    ByteSink putString(CharSequence charSequence);

    ByteSink putText(CharSequence charSequence, Charset charset);
}
