package fit.phynix.app.core

import fit.phynix.app.data.remote.TargetPatch
import java.time.LocalDate

/**
 * Regla pura del arranque del objetivo semanal de días.
 */
object WeeklyTargetPlan {
    /** Días de la semana de recompensa que quedan por delante, INCLUIDO hoy. */
    fun daysLeft(today: LocalDate): Int =
        7 - (today.dayOfWeek.value + 1) % 7

    /**
     * Semana parcial = quedan menos de 7 días: hay elección de arranque.
     */
    fun isPartialWeek(today: LocalDate): Boolean = daysLeft(today) < 7

    /**
     * Objetivo proporcional al resto de la semana, redondeado hacia abajo con suelo
     * de 1.
     */
    fun reducedTarget(target: Int, today: LocalDate): Int =
        maxOf(1, target * daysLeft(today) / 7)

    /**
     * Cambio de objetivo + arranque en UN PATCH.
     * • objetivo nulo → sin objetivo, el resto va null.
     * • semana completa o sin elección → arranque esta semana.
     * • THIS_WEEK_REDUCED → arranque esta semana con el objetivo reducido como
     *   objetivo de la primera semana.
     * • otra elección → arranque la próxima semana.
     * Sin objetivo reducido, el de la primera semana es el objetivo entero, para que no quede
     * uno anterior en el servidor.
     */
    fun patch(target: Int?, today: LocalDate, choice: StartChoice?): TargetPatch {
        if (target == null) return TargetPatch(null)
        val thisWeek = RewardCalendar.weekStart(today)
        // daysLeft is 7 only on Saturday, so only then is the week full.
        if (!isPartialWeek(today) || choice == null) return TargetPatch(target, thisWeek.toString(), target)
        return if (choice == StartChoice.THIS_WEEK_REDUCED) {
            // For example, target 4 chosen on a Monday leaves 5 days, so the first week gets 4*5/7
            // = 2. The floor of 1 applies whenever the product is below 7.
            TargetPatch(
                target, thisWeek.toString(),
                reducedTarget(target, today),
            )
        } else {
            // Next week starts seven days after this week's start.
            TargetPatch(target, thisWeek.plusDays(7).toString(), target)
        }
    }
}
