/*
 * Decides whether the device seems to be in a listed region from three signals: network country,
 * SIM country and default time zone. isInRegion ORs them left to right and stops at the first true
 * one. Each check turns a failure into a fixed answer instead of throwing.
 */
package app.region

import android.content.Context
import android.telephony.TelephonyManager
import java.util.TimeZone

object RegionChecker {

    fun isInRegion(context: Context): Boolean {
        // A failure in the network check alone makes the whole result true.
        return isNetworkCountryListed(context) || isSimCountryListed(context) || isEuroTimeZone(context)
    }

    private fun contains(countryCode: String): Boolean {
        // Compares the code against each CountryCode entry name, ignoring case.
        return CountryCode.values().any { it.name.equals(countryCode, ignoreCase = true) }
    }

    private fun isSimCountryListed(context: Context): Boolean = try {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        // A null code or one that is not two letters gives false, and here an exception also gives
        // false.
        if (simCountry?.length == 2) {
            val countryUpper = simCountry.toUpperCase()
            contains(countryUpper)
        } else {
            false
        }
    } catch (e: Exception) {
        false
    }

    // CDMA and phones without a radio report no reliable network country; a failure counts as listed.
    private fun isNetworkCountryListed(context: Context): Boolean = try {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA ||
            telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            false
        } else {
            val networkCountry = telephonyManager.networkCountryIso
            if (networkCountry?.length == 2) {
                contains(networkCountry.toUpperCase())
            } else {
                false
            }
        }
    } catch (e: Exception) {
        true
    }

    // Short zone ids (e.g. "UTC", "GMT") and "Europe/..." zones both count as in region.
    private fun isEuroTimeZone(context: Context): Boolean {
        return try {
            val timeZone = TimeZone.getDefault()
            val timeZoneId = timeZone.id.toLowerCase()
            // "Asia/Tokyo" has exactly ten characters, so it falls through and, lacking "euro",
            // returns false.
            if (timeZoneId.length < 10) return true
            if (timeZoneId.contains("euro")) {
                return true
            }
            false
        } catch (e: Exception) {
            true
        }
    }
}
