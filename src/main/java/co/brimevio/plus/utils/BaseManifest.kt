/*
 * Reads typed settings from the app's own manifest meta-data. The meta-data Bundle is fetched
 * once, when the object is built, and kept in bundle. readBoolean and readString then look keys up
 * in it, and fall back to their default when the bundle or the key is absent.
 */
package co.brimevio.plus.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import co.brimevio.plus.BrimevioManifestException
import java.util.Locale

open class BaseManifest(private val context: Context) {

    val bundle = getManifestMetaData()

    /**
     * Returns null when the package lookup throws NameNotFoundException or the application has no
     * meta-data, so every reader must cope with a null bundle.
     */
    private fun getManifestMetaData(): Bundle? {
        try {
            val applicationInfo = context.packageManager?.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            return applicationInfo?.metaData
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return null
    }

    @Throws(BrimevioManifestException::class)
    fun readBoolean(key: String, default: Boolean = false): Boolean {
        // Accepts a Boolean, a case-insensitive String such as "YES" or "0", or an Int of 1 or 0;
        // any other value throws BrimevioManifestException.
        return when (val value = bundle?.get(key)) {
            is Boolean -> {
                value

            }
            is String -> {
                when(value.toLowerCase(Locale.ROOT)) {
                    "1", "yes", "true" -> true
                    "0", "no", "false" -> false
                    else -> throw BrimevioManifestException("Invalid value for key '$key' in manifest, should be either 'true' or 'false'")
                }
            }
            is Int -> {
                when(value) {
                    1 -> true
                    0 -> false
                    else -> throw BrimevioManifestException("Invalid value for key '$key' in manifest, should be either 'true' or 'false'")
                }
            }
            null -> {
                default
            }
            else -> {
                throw BrimevioManifestException("Invalid value for key '$key' in manifest, should be either 'true' or 'false'")
            }
        }
    }

    fun readString(key: String, default: String = ""): String {
        // The elvis fallback covers a null bundle, where getString is never called.
        val string = bundle?.getString(key, default)
        return string ?: default
    }
}
