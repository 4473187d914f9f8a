// LOCAL TEMP (never committed): lets this worktree compile while main lacks SyncEventFragment.
package com.cylenex.autosync.syncevent
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
class SyncEventFragment : androidx.fragment.app.Fragment() {
    var primaryFab: ExtendedFloatingActionButton? = null
    var secondaryFab: ExtendedFloatingActionButton? = null
    fun setVisibleToUser(visible: Boolean) {}
    fun scrollToTop() {}
}
