package app.res;

import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.util.Locale;

/** Creates a SAF document for a file name, with the MIME type its extension names. */
public final class DocumentFileCreator {
    public static final DocumentFileCreator instance = new DocumentFileCreator();

    public DocumentFile create(DocumentFile parent, String name) {
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return parent.createFile(type != null ? type : "application/octet-stream", name);
    }
}
