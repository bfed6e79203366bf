package com.galvivo.configuration

import com.prilerex.hivecore.BuildConfig

/**
 * Versions of the SDK's modules, as their bridges report them (ConfigurationImpl.getModuleVersion).
 */
object ModuleConst {
    enum class ModuleVersion(val version: String) {
        ActiveUser(BuildConfig.VERSION_NAME),
        Push(BuildConfig.VERSION_NAME),
        Mercury(BuildConfig.VERSION_NAME)
    }
}
