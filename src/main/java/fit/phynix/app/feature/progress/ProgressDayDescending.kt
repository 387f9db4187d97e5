/*
 * Orders progress days newest first by comparing each pair's day with the arguments swapped.
 */
package fit.phynix.app.feature.progress

import fit.phynix.app.data.remote.ProgressDayDto

/** Дни по убыванию: свежий сверху. */
internal class ProgressDayDescending : Comparator<ProgressDayDto> {
    override fun compare(a: ProgressDayDto, b: ProgressDayDto) = compareValues(b.day, a.day)
}
