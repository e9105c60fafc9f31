/*
 * Holds the server protocol, the host and the URLs built from them; setConfigs is where every
 * derived URL is rebuilt.
 */
package com.draverio.draverio.utils

object AppConfigs {

    @JvmStatic
    var protocol = HTTPS_PROTOCOL
    @JvmStatic
    var hostName = "www.appointments.example"

    const val API = "api"
    const val MERVA = "merva"
    const val HTTP_PROTOCOL = "http"
    const val HTTPS_PROTOCOL = "https"

    @JvmStatic
    var mainHostName: String = "$protocol://$hostName"

    /**
     * Api endpoint
     */
    @JvmStatic
    var main = "$mainHostName/api/"

    /**
     * API merva Endpoint
     */
    @JvmStatic
    var mainMerva = "${main}merva/v1/"

    @JvmStatic
    var urlIsOnline = "$mainHostName/login"

    @JvmOverloads
    @JvmStatic
    fun setConfigs(
        protocol: String = HTTP_PROTOCOL,
        host: String
    ) {
        this.protocol = protocol
        this.hostName = host
        mainHostName = "${this.protocol}://${this.hostName}"
        main = "$mainHostName/api/"
        mainMerva = "${main}merva/v1/"
        urlIsOnline = "$mainHostName/login"
    }

}
