package fit.phynix.app.core

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Production [TimeSource] backed by [SystemClock], the system wall clock and the
 * `Settings.Global` `boot_count` value (-1 when unavailable).
 */
@Singleton
class AndroidTimeSource @Inject constructor(
    @ApplicationContext private val context: Context,
) : TimeSource {
    /**
     * Monotonic, but restarts from zero on reboot; boot count lets callers detect that.
     */
    override fun elapsedRealtimeMs(): Long = SystemClock.elapsedRealtime()
    override fun wallMs(): Long = System.currentTimeMillis()
    /**
     * -1 makes ActiveSessionTimer treat the boot as unknown and use wall-clock fallback.
     */
    override fun bootCount(): Int = Settings.Global.getInt(
        context.contentResolver,
        Settings.Global.BOOT_COUNT,
        -1,
    )
}
