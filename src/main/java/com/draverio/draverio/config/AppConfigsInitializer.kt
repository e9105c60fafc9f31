/*
 * Applies a protocol and host to AppConfigs, using plain HTTP when no protocol is given, then logs
 * the protocol and host name read from JavaAppConfigs.
 */
package com.draverio.draverio.config

import android.util.Log
import com.draverio.draverio.utils.AppConfigs

class AppConfigsInitializer {

    @JvmOverloads
    fun setConfigs(
        protocol: String = AppConfigs.HTTP_PROTOCOL,
        host: String
    ) {
        AppConfigs.setConfigs(protocol, host)

        Log.i("config", "AppConfigs.protocol : " + JavaAppConfigs.protocol)
        Log.i("config", "AppConfigs.hostName : " + JavaAppConfigs.hostName)
    }
}
