package app.res

/**
 * A top-level entry of an account that holds several roots; its path is "<id>:". The names
 * checks tell which paths the remote storage refuses or keeps for itself.
 */
class RemoteRoot(val id: String, val displayName: String) {
    companion object {
        /** The entry leading to the plain folder tree "/". */
        @JvmStatic
        val otherAccountsRoot = RemoteRoot("", "/")

        /** The name of a root path's last part ("a:/b" gives "b", "/x" gives "x"). */
        @JvmStatic
        fun rootName(path: String): String = path.substring(maxOf(path.lastIndexOf('/'), path.lastIndexOf(':')) + 1)

        @JvmStatic
        fun isSystemRootPath(path: String): Boolean = path.endsWith(":") && !path.contains('/')

        @JvmStatic
        fun isSharedRootPath(path: String): Boolean = false

        /** "." and ".." can't name an item. */
        @JvmStatic
        fun isReservedPath(path: String): Boolean = rootName(path).let { it == "." || it == ".." }

        /** Names with a backslash or leading or trailing spaces are refused. */
        @JvmStatic
        fun isForbiddenPath(path: String): Boolean = rootName(path).let { it.contains('\\') || it != it.trim() }

        /** Names longer than 255 characters are refused. */
        @JvmStatic
        fun isRestrictedPath(path: String): Boolean = rootName(path).length > 255
    }
}
