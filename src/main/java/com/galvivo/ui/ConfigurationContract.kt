package com.galvivo.ui

import android.content.Context
import org.json.JSONObject

/**
 * What the screens ask of the SDK's configuration (ConfigurationImpl serves it, see Configuration.setService).
 */
interface ConfigurationContract {
    interface Service {
        fun getServiceGameLanguage(): String
        fun getServiceJSONObjectCI(): JSONObject
        fun getServiceResourceContext(): Context
        fun getConnectTimeoutSeconds(): Int?
    }
}
