/*
 * Draws a level as a 48dp circle, with the number centred on it and a single spoken label for
 * screen readers.
 */
package fit.phynix.app.feature.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.feature.workout.iso
import fit.phynix.app.ui.theme.Phynix

/** Round level seal: the level number on forest, ringed in ember; read out as "Level N". */
@Composable
fun LevelBadge(level: Int) {
    val c = Phynix.colors
    // Only the spoken text runs the number through iso(); the visible Text below shows the plain
    // number.
    val description = stringResource(R.string.level_n, "$level".iso())
    // clip comes before background so the fill is round, and clearAndSetSemantics drops the inner
    // Text's semantics so only description is announced.
    Box(
        Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(c.forest)
            .border(2.dp, c.ember, CircleShape)
            .clearAndSetSemantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Text("$level", color = c.onForest, style = MaterialTheme.typography.titleLarge)
    }
}
