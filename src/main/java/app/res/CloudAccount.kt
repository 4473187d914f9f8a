package app.res

/** The cloud storage a folder pair syncs with; the empty one stands for "no account chosen". */
open class CloudAccount(open val storageType: String = "") {
    open var displayName: String = ""

    open val iconResId: Int
        get() = 0

    /** Whether deletes on this storage skip its trash. */
    open fun supportsPermanentDelete(): Boolean = false

    companion object {
        @JvmStatic
        fun createEmpty(): CloudAccount = CloudAccount()
    }
}
