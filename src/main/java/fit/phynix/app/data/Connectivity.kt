/*
 * Turns ConnectivityManager callbacks into a cold flow of whether the default network offers
 * internet. Each collector registers its own callback, every event recomputes the state from the
 * active network, and repeated values are dropped.
 */
package fit.phynix.app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Observable online/offline signal backed by [ConnectivityManager]. */
@Singleton
class Connectivity @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val cm = context.getSystemService(ConnectivityManager::class.java)!!

    /** Live stream of the internet capability of the active network; emits only on change. */
    val isOnline: Flow<Boolean> = callbackFlow {
        fun current(): Boolean {
            // No active network yields null capabilities, which counts as offline.
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(current()) }
            override fun onLost(network: Network) { trySend(current()) }
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                trySend(current())
            }
        }
        // Sends the present state first, so collectors get a value before any network event
        // arrives.
        trySend(current())
        cm.registerDefaultNetworkCallback(cb)
        // Holds the flow open until the collector cancels, then unregisters the callback.
        awaitClose { cm.unregisterNetworkCallback(cb) }
    }.distinctUntilChanged()
}
