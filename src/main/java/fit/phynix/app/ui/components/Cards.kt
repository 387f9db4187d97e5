/*
 * Card-style surfaces for screens: a plain bordered card, a tinted note, tappable and settings
 * rows, and a pill that shows sync state. Each one reads its colours from Phynix.colors when it
 * composes and rounds its corners with the shared cardShape or pillShape, so a change to the theme
 * or the shapes restyles every card here. ResumeCard is built from PhynixCard and PhynixButton,
 * and the others lay out their own Row. None of them holds state: the caller passes in the text
 * and selection and receives taps through its lambdas.
 */
package fit.phynix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.outlined.CloudDone
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.ui.theme.Phynix

/** A bordered surface card; its content stacks 12dp apart. */
@Composable
fun PhynixCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The caller's modifier is applied outermost, so its padding or size wraps the card. Clip
    // comes before background and border so the fill stops at the rounded corners. Padding comes
    // last, so it sits inside the 1.5dp border and leaves 16dp between the edge and the content.
    Column(
        modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(Phynix.colors.surface)
            .border(1.5.dp, Phynix.colors.line, cardShape)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content,
    )
}

/** A tinted note: a title, an optional body and an optional [action] under them. */
@Composable
fun NoteBanner(
    title: String,
    body: String? = null,
    kind: BannerKind = BannerKind.Info,
    icon: ImageVector? = null,
    action: (@Composable ColumnScope.() -> Unit)? = null,
) {
    val colors = Phynix.colors
    // Each kind maps to a pair: first the accent for the border and icon, then the container fill.
    // For example, Warning draws an ember border on emberSoft. The when is an expression with no
    // else, so a new BannerKind will not compile until it gets a pair here.
    val (accent, container) = when (kind) {
        BannerKind.Info -> colors.ink to colors.raised
        BannerKind.Warning -> colors.ember to colors.emberSoft
        BannerKind.Error -> colors.danger to colors.dangerSoft
        BannerKind.Success -> colors.forest to colors.forestSoft
        BannerKind.Sky -> colors.sky to colors.skySoft
    }
    Row(
        Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(container)
            .border(1.5.dp, accent, cardShape)
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // With a null icon nothing is added, and the 10dp spacing only falls between children that
        // are present, so the text starts right at the 14dp padding.
        if (icon != null) Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(22.dp))
        // weight(1f) gives the text column all the width left after the icon, so a long title
        // wraps instead of pushing past the row's edge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The title and body stay ink for every kind; only the border and the icon take the
            // accent colour.
            Text(title, style = MaterialTheme.typography.titleSmall, color = colors.ink)
            if (body != null) Text(body, style = MaterialTheme.typography.bodyMedium, color = colors.ink)
            // The action is invoked with this Column as its receiver, so it stacks 4dp under the
            // body, or under the title when the body is null.
            action?.invoke(this)
        }
    }
}

/** The running-workout card on the Train tab. */
@Composable
fun ResumeCard(title: String, detail: String, ctaLabel: String, onResume: () -> Unit) {
    // The title, detail and button are stacked 12dp apart by PhynixCard, and the button alone
    // calls onResume.
    PhynixCard {
        Text(title, style = MaterialTheme.typography.titleMedium, color = Phynix.colors.ink)
        Text(detail, style = MaterialTheme.typography.bodyMedium, color = Phynix.colors.dim)
        PhynixButton(ctaLabel, onResume)
    }
}

/** A tappable card row: an icon, a title with its subtitle, and a chevron. */
@Composable
fun OptionRow(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    val colors = Phynix.colors
    // The 64dp minimum height keeps the tap target large when the subtitle is short. The modifier
    // order is clip, then background, then clickable, then padding, so the ripple stays inside the
    // rounded card and the padded edges are tappable too.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clip(cardShape)
            .background(colors.surface)
            .border(1.5.dp, colors.line, cardShape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(icon, contentDescription = null, tint = colors.forest, modifier = Modifier.size(28.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleSmall, color = colors.ink)
            Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = colors.dim)
        }
        // The chevron is decorative, which is why it has a null content description.
        Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null, tint = colors.dim)
    }
}

/** A settings line: icon, title and value; tappable when [onClick] is given, with an optional [trailing] control. */
@Composable
fun SettingsRow(
    icon: ImageVector,
    title: String,
    value: String,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val colors = Phynix.colors
    // The row becomes a button only when onClick is non-null; otherwise the empty Modifier adds
    // nothing and the line is read-only. With no clip or border, it sits flat inside whatever card
    // holds it.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .then(if (onClick != null) Modifier.clickable(role = Role.Button, onClick = onClick) else Modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(icon, contentDescription = null, tint = colors.dim, modifier = Modifier.size(22.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleSmall, color = colors.ink)
            Text(value, style = MaterialTheme.typography.bodyMedium, color = colors.dim)
        }
        // A trailing control takes priority over the chevron. A row with both shows only the
        // control, and a row with neither shows nothing at its end.
        if (trailing != null) trailing()
        else if (onClick != null) Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null, tint = colors.dim)
    }
}

/** The sync state of a workout or of the backup, as an icon and a label on a tinted pill. */
@Composable
fun SyncChip(state: SyncState, modifier: Modifier = Modifier) {
    val colors = Phynix.colors
    // Quad is destructured in order into icon, string id, accent and fill. NeedsAttention and
    // SignInToSync share the danger colours and differ only in icon and label.
    val (icon, label, accent, container) = when (state) {
        SyncState.Synced -> Quad(Icons.Outlined.CloudDone, R.string.sync_synced, colors.forest, colors.forestSoft)
        SyncState.Pending -> Quad(Icons.Outlined.CloudUpload, R.string.sync_pending, colors.ember, colors.emberSoft)
        SyncState.SavedLocal -> Quad(Icons.Outlined.PhoneAndroid, R.string.sync_saved_local, colors.sky, colors.skySoft)
        SyncState.NeedsAttention -> Quad(Icons.Outlined.ErrorOutline, R.string.sync_needs_attention, colors.danger, colors.dangerSoft)
        SyncState.SignInToSync -> Quad(Icons.AutoMirrored.Outlined.Login, R.string.sync_sign_in, colors.danger, colors.dangerSoft)
    }
    // The caller's modifier comes first, so its placement applies outside the pill. The chip has a
    // tinted fill but no border.
    Row(
        modifier
            .clip(pillShape)
            .background(container)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(16.dp))
        // The label holds a resource id that is resolved here, so the text follows the activity's
        // current locale.
        Text(stringResource(label), style = MaterialTheme.typography.labelSmall, color = accent)
    }
}
