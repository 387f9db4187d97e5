/*
 * A single app-wide instance built on the application context, so alert() can be called without
 * holding an activity.
 */
package fit.phynix.app.feature.workout

import android.content.Context
import android.media.RingtoneManager
import android.os.VibrationEffect
import android.os.Vibrator
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Best-effort haptic + sound: a short vibration pulse, then the default
 * notification tone played once.
 */
@Singleton
class RestAlerter @Inject constructor(@ApplicationContext private val context: Context) {

    fun alert() {
        // If no vibrator service is returned, the pulse is skipped and the sound still plays.
        context.getSystemService(Vibrator::class.java)?.vibrate(
            VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE),
        )
        // Any exception from looking up or playing the tone is swallowed, and a null ringtone
        // plays nothing.
        runCatching {
            RingtoneManager.getRingtone(
                context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            )?.play()
        }
    }
}
