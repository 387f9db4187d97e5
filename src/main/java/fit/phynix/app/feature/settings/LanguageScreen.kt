package fit.phynix.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.ui.components.ChoiceRow
import fit.phynix.app.ui.components.HeaderPlate
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.theme.Phynix

/**
 * Rows appear in this order, and each tag is passed unchanged to onSelect.
 */
private val OPTIONS = listOf(
    LanguageOption("ckb", "کوردی (سۆرانی)", "Kurdish (Sorani)"),
    LanguageOption("ar", "العربية", "Arabic"),
    LanguageOption("en", "English", "English"),
)

/**
 * The language pick. The options stay untranslated in their own script (RTL for ckb/ar); the
 * prompt is repeated in Kurdish and Arabic so it can be read before a language is chosen.
 * With [onContinue] null the opening header and the Continue button are dropped, so it reads
 * as a sub-screen.
 */
@Composable
fun LanguageScreen(
    selectedTag: String,
    onSelect: (String) -> Unit,
    onContinue: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    val c = Phynix.colors
    val hero = onContinue != null // the full opening page only when there is a Continue step
    ScreenScaffold(
        topBar = {
            if (onBack != null) { // sub-screen header with a back action
                SubHeader(title = stringResource(R.string.language_row), backLabel = stringResource(R.string.back), onBack = onBack)
            }
        },
        bottomBar = if (onContinue != null) {
            { PhynixButton(stringResource(R.string.continue_label), onClick = onContinue, trailingIcon = Icons.AutoMirrored.Outlined.ArrowForward) }
        } else null,
    ) {
        // This top gap is kept in both modes, so the sub-screen's rows do not touch its header.
        Spacer(Modifier.height(16.dp))
        if (hero) { // the welcoming opening page
            HeaderPlate(drawable = R.drawable.plate_valley, height = 170.dp)
            Spacer(Modifier.height(20.dp))
            // The brand lines are literals, so they stay the same in every language.
            Text("Phynix", style = MaterialTheme.typography.displaySmall, color = c.forest)
            Text("The Atlas Guild", style = MaterialTheme.typography.titleLarge.copy(fontStyle = FontStyle.Italic), color = c.dim)
            Spacer(Modifier.height(20.dp))
            // Marked as a heading so screen readers can jump straight to the prompt.
            Text(
                stringResource(R.string.lang_choose),
                style = MaterialTheme.typography.titleMedium,
                color = c.ink,
                modifier = Modifier.semantics { heading() },
            )
            // A literal rather than a string resource, so it reads the same whatever language is
            // active. It is end-aligned to suit its right-to-left scripts.
            Text(
                "زمانەکەت هەڵبژێرە · اختر لغتك",
                style = MaterialTheme.typography.bodyMedium,
                color = c.dim,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.End,
            )
            Spacer(Modifier.height(16.dp))
        }
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // If selectedTag matches none of these tags, no row is shown as selected.
            OPTIONS.forEach { option ->
                ChoiceRow(
                    title = option.nativeName,
                    // The English gloss hides for English, whose native and English names match.
                    subtitle = option.englishName.takeIf { it != option.nativeName },
                    selected = option.tag == selectedTag,
                    onClick = { onSelect(option.tag) },
                )
            }
        }
        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.lang_hint), style = MaterialTheme.typography.bodyMedium, color = c.dim)
        Spacer(Modifier.height(16.dp))
    }
}
