/*
 * Summarises a ProgressDto inside a PhynixCard: badge and XP bar share one row, then streak and
 * gems share one line, then a link whose tap calls onProgress.
 */
package fit.phynix.app.feature.progress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.feature.workout.LevelBar
import fit.phynix.app.feature.workout.iso
import fit.phynix.app.ui.components.PhynixCard
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.theme.Phynix

/** The journal's progress card: level and XP bar, streak and gems, and the link to the progress screen. */
@Composable
fun ProgressCard(progress: ProgressDto, onProgress: () -> Unit) {
    PhynixCard {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            LevelBadge(progress.level)
            // weight(1f) gives the bar all the width left after the 48dp badge and the 12dp gap.
            Box(Modifier.weight(1f)) { LevelBar(progress) }
        }
        // Each number is formatted with iso() and the two strings are joined with a middle dot,
        // e.g. streak 3 and gems 40 give the streak_days text, " · ", then the gems_amount text.
        Text(
            stringResource(R.string.streak_days, iso("${progress.streak}")) + " · " +
                stringResource(R.string.gems_amount, iso("${progress.gems}")),
            color = Phynix.colors.dim,
            style = MaterialTheme.typography.bodyMedium,
        )
        TextLink(stringResource(R.string.progress_and_badges), onProgress)
    }
}
