package app.res

import android.app.Activity
import android.content.Context
import com.cylenex.autosync.sync.SyncSettings
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import toothpick.Scope
import toothpick.Toothpick
import toothpick.config.Module

/**
 * The app's Toothpick scope: injects the fields that the generated __MemberInjector classes name
 * (register and inject are one call under two names).
 */
object ConnectionRegistry {
    private val scope: Scope by lazy {
        Toothpick.openScope(this).installModules(object : Module() {
            init {
                bindings(this)
            }
        })
    }

    /** The objects the injectors ask the scope for. */
    private fun bindings(module: Module) {
        module.bind(Context::class.java).toProviderInstance { AppContext.context }
        module.bind(SyncSettings::class.java).toProviderInstance { SyncSettings.getInstance() }
        module.bind(SharedPreferences::class.java).toProviderInstance { PreferenceManager.getDefaultSharedPreferences(AppContext.context) }
        module.bind(SystemInfo::class.java).toProviderInstance { SystemInfo.getInstance() }
    }

    @JvmStatic fun register(target: Any) {
        val activity = (target as? Fragment)?.activity ?: return Toothpick.inject(target, scope)
        // A fragment gets its host activity as Activity and Context, in a scope of its own under the app's.
        val fragmentScope = Toothpick.openScopes(scope.name, target).installModules(object : Module() {
            init {
                bind(Activity::class.java).toInstance(activity)
                bind(Context::class.java).toInstance(activity)
            }
        })
        Toothpick.inject(target, fragmentScope)
        Toothpick.closeScope(target)
    }

    @JvmStatic fun inject(target: Any) = register(target)
}
