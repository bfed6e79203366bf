package com.galvivo.ui

import java.util.Locale

/**
 * Settings of the SDK's screens: the colour theme that web pages and requests are told about.
 */
object Configuration {
    var hiveTheme: HiveTheme = HiveTheme.hiveLight

    enum class HiveTheme(val value: String) {
        hiveLight("hiveLight"),
        hiveDark("hiveDark");

        val lowerCaseValue: String
            get() = value.lowercase(Locale.US)
    }
}
