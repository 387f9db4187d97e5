/*
 * Probes the origin's /healthz endpoint with three-second connect and read timeouts, and reports
 * Ok only for an HTTP 200 status.
 */
package fit.phynix.app

import java.net.HttpURLConnection
import java.net.URL

fun healthResultFor(status: Int?): HealthResult =
    if (status == HttpURLConnection.HTTP_OK) HealthResult.Ok else HealthResult.Failed

fun checkHealth(origin: String): HealthResult {
    val status = try {
        val connection = (URL("$origin/healthz").openConnection() as HttpURLConnection)
        try {
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            connection.responseCode
        } finally {
            connection.disconnect()
        }
    } catch (_: Exception) {
        // Any exception, from a malformed origin to a timeout, becomes a null status, which
        // healthResultFor maps to Failed.
        null
    }
    return healthResultFor(status)
}
