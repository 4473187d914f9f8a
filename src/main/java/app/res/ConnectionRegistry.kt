package app.res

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
        module.bind(SystemInfo::class.java).toProviderInstance(javax.inject.Provider { SystemInfo.getInstance() })
    }

    @JvmStatic fun register(target: Any) = Toothpick.inject(target, scope)

    @JvmStatic fun inject(target: Any) = register(target)
}
