/*
 * Supplies the provider list taken from hive configuration as a JSONObject.
 */
package com.galvivo.configuration

import org.json.JSONObject

internal object HiveConfigProviders : () -> JSONObject {
    override fun invoke(): JSONObject = ConfigurationImpl.getProvidersFromHiveConfig()
}
