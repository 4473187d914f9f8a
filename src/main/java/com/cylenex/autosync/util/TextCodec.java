package com.cylenex.autosync.util;

import java.nio.charset.StandardCharsets;

/**
 * The codec for literals the code hides. Its table is not part of this build, so it decodes
 * nothing: every input yields a pattern that no text matches, and checks built on it stay unmet.
 */
public final class TextCodec {
    private static final String MATCHES_NOTHING = "(?!)";

    private TextCodec() {
    }

    public static byte[] encode(String hidden) {
        return MATCHES_NOTHING.getBytes(StandardCharsets.US_ASCII);
    }
}
