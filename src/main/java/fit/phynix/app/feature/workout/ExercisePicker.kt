package fit.phynix.app.feature.workout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.data.CatalogEntry
import fit.phynix.app.data.ExerciseCatalog
import fit.phynix.app.ui.components.CustomBadge
import fit.phynix.app.ui.components.PhynixBottomSheet
import fit.phynix.app.ui.components.PhynixIconButton
import fit.phynix.app.ui.components.PhynixTextField
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.theme.Phynix

/** Custom-exercise badge used by the exercise picker. */
internal val exercisePickerBadge: @Composable () -> Unit = { CustomBadge() }

/**
 * Picker della libreria esercizi: tocco = aggiungi. Il fuori-catalogo si
 * inserisce come testo libero.
 *
 * Senza corrispondenza esatta compare la riga "Aggiungi «…»": l'inserimento
 * resta un gesto esplicito, mai un'autocomposizione automatica. Il draft si
 * dichiara fuori dall'intestazione (sotto la ricerca).
 */
@Composable
fun ExercisePickerSheet(
    catalog: ExerciseCatalog,
    lang: String,
    onPick: (CatalogEntry) -> Unit,
    onCustom: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Saveable, so the typed query survives recreation of the sheet, such as on rotation.
    var query by rememberSaveable { mutableStateOf("") }
    // The search gets the raw query, while the exact-match check and the custom entry use the
    // trimmed copy.
    val results = catalog.search(query, lang)
    val q = query.trim()
    // The match is case-insensitive and only among the returned results. So "squat" hides the
    // custom row when a "Squat" entry is listed.
    val exact = results.any { it.name(lang).equals(q, ignoreCase = true) }

    PhynixBottomSheet(onDismiss = onDismiss) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.picker_title),
                style = MaterialTheme.typography.headlineSmall,
                color = Phynix.colors.ink,
                modifier = Modifier.weight(1f).semantics { heading() },
            )
            PhynixIconButton(Icons.Outlined.Close, stringResource(R.string.close), onDismiss)
        }
        PhynixTextField(
            label = stringResource(R.string.picker_search),
            value = query,
            onValueChange = { query = it.take(80) },
            leadingIcon = Icons.Outlined.Search,
        )
        // The draft notice sits under the search field, so the header keeps only the title and
        // close button.
        if (catalog.isDraft) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon is decorative, with no content description; the text beside it carries
                // the meaning.
                Icon(Icons.Outlined.MenuBook, null, Modifier.size(20.dp), tint = Phynix.colors.dim)
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(R.string.picker_draft),
                    style = MaterialTheme.typography.bodySmall,
                    color = Phynix.colors.dim,
                )
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(cardShape)
                .border(1.5.dp, Phynix.colors.line, cardShape)
                .background(Phynix.colors.raised.copy(alpha = 0.5f)),
        ) {
            results.forEach { entry ->
                PickRow(
                    title = entry.name(lang),
                    badge = null,
                    description = stringResource(R.string.picker_add_description, entry.name(lang)),
                    onClick = { onPick(entry) },
                )
            }
            // Inserimento libero, solo senza corrispondenza esatta. La riga
            // condivide la stessa geometria della voce di catalogo.
            if (q.isNotEmpty() && !exact) {
                // This passes the trimmed text, so "  curl " arrives as "curl".
                PickRow(
                    title = stringResource(R.string.picker_add_custom, q),
                    badge = {
                        Icon(Icons.Outlined.Edit, null, Modifier.size(16.dp), tint = Phynix.colors.dim)
                    },
                    description = stringResource(R.string.picker_add_description, q),
                    onClick = { onCustom(q) },
                )
            }
            // With a non-empty query and no results, exact is false and the custom row shows. So
            // the card can be empty only when the query is blank too.
            if (results.isEmpty() && q.isEmpty()) {
                // Catalogo vuoto e nessuna ricerca: nulla da mostrare nella lista.
                Text("", Modifier.padding(8.dp))
            }
        }
        Text(
            stringResource(R.string.picker_hint),
            style = MaterialTheme.typography.bodySmall,
            color = Phynix.colors.dim,
        )
    }
}

@Composable
private fun PickRow(
    title: String,
    badge: (@Composable () -> Unit)?,
    description: String,
    onClick: () -> Unit,
) {
    // The clickable comes before the padding, so the ripple and the 64dp minimum touch area cover
    // the whole row. Screen readers announce the description, not the visible title.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { contentDescription = description }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                title,
                style = MaterialTheme.typography.titleSmall,
                color = Phynix.colors.ink,
            )
            // The badge, if any, sits under the title in the same column.
            badge?.invoke()
        }
        // "+" dichiara la funzione senza spendere una stringa: la riga è
        // una voce del picker, azione = aggiungerla.
        Icon(Icons.Outlined.Add, null, Modifier.size(28.dp), tint = Phynix.colors.ink)
    }
}
