/*
 * Pieces of the screen frame: a scaffold that stacks a top bar, the content and an optional bottom
 * bar, plus header rows, the tab bar, a header image and dividers. A header such as SubHeader or
 * TabTopBar fits the scaffold's topBar slot, and both mark their title as a heading for
 * accessibility. System insets are handled inside the scaffold, so callers do not pad for the
 * status bar, keyboard or navigation bar themselves.
 */
package fit.phynix.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.ui.theme.Phynix

/**
 * A screen: the top bar, the content column (scrolling unless [scrollable] is false) and, when
 * given, a bottom bar pinned under it. The parchment behind shows through.
 */
@Composable
fun ScreenScaffold(
    topBar: @Composable () -> Unit = {},
    bottomBar: (@Composable ColumnScope.() -> Unit)? = null,
    scrollable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // imePadding on the outer column shrinks the whole screen when the keyboard opens, so the
    // content and any bottom bar stay above it. The top bar sits outside the scrolling column and
    // never scrolls.
    Column(Modifier.fillMaxSize().statusBarsPadding().imePadding()) {
        topBar()
        // weight(1f) gives the content all the height left over after the top and bottom bars.
        // verticalScroll comes before padding, so the 20dp side margins scroll along with the
        // content. When scrollable is false, the column keeps a bounded height, which lets
        // children use weight to fill it.
        Column(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .then(if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier)
                .padding(horizontal = 20.dp),
            content = content,
        )
        // The navigation-bar inset is applied here only when a bottom bar is given. The bar's
        // children stack 8dp apart.
        if (bottomBar != null) {
            Column(
                Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = bottomBar,
            )
        }
    }
}

/** A sub-screen header: a back button and the screen title. */
@Composable
fun SubHeader(title: String, backLabel: String, onBack: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(start = 8.dp, end = 12.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        PhynixIconButton(Icons.AutoMirrored.Outlined.ArrowBack, backLabel, onBack, filled = false)
        // weight(1f) gives the title the width left after the back button, and heading() lets
        // accessibility services jump to it.
        Text(
            title,
            style = MaterialTheme.typography.headlineSmall,
            color = Phynix.colors.ink,
            modifier = Modifier.weight(1f).semantics { heading() },
        )
    }
}

/** The header of a main tab: its title and the settings button. */
@Composable
fun TabTopBar(title: String, settingsContentDescription: String, onSettings: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes all the free width, which pushes the settings button to the right edge.
        // The title is marked as a heading in the same way as SubHeader's.
        Text(
            title,
            style = MaterialTheme.typography.headlineMedium,
            color = Phynix.colors.ink,
            modifier = Modifier.weight(1f).semantics { heading() },
        )
        PhynixIconButton(Icons.Outlined.Settings, settingsContentDescription, onSettings, filled = false)
    }
}

/** The tab bar under the main tabs. */
@Composable
fun BottomNav(selected: MainTab, onSelect: (MainTab) -> Unit) {
    val colors = Phynix.colors
    NavigationBar(containerColor = colors.surface) {
        // There is one item per MainTab entry, in declaration order. The when has no else, so a
        // new tab will not compile until it gets an icon and a string here. Only the tab equal to
        // selected shows the forest indicator, and tapping any item, even the current one, calls
        // onSelect.
        MainTab.entries.forEach { tab ->
            val (icon, label) = when (tab) {
                MainTab.Train -> Icons.Outlined.FitnessCenter to R.string.nav_train
                MainTab.Journal -> Icons.AutoMirrored.Outlined.MenuBook to R.string.nav_journal
            }
            NavigationBarItem(
                selected = tab == selected,
                onClick = { onSelect(tab) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(stringResource(label)) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = colors.onForest,
                    indicatorColor = colors.forest,
                    selectedTextColor = colors.ink,
                    unselectedIconColor = colors.dim,
                    unselectedTextColor = colors.dim,
                ),
            )
        }
    }
}

/** Decorative full-width header art. */
@Composable
fun HeaderPlate(drawable: Int, height: Dp = 140.dp) {
    // drawable is a resource id. ContentScale.Crop fills the full width and the fixed height,
    // 140dp by default, and cuts off any overflow instead of leaving bars. The clip and border
    // give the image the card's rounded, outlined edge.
    Image(
        painter = painterResource(drawable),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .clip(cardShape)
            .border(1.5.dp, Phynix.colors.line, cardShape),
        contentScale = ContentScale.Crop,
    )
}

/** A section label between two rules. */
@Composable
fun OrnamentDivider(text: String) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Both rules take weight(1f), so the rules split the leftover width equally and the label
        // stays centred between them.
        HorizontalDivider(Modifier.weight(1f), thickness = 1.dp, color = Phynix.colors.rule)
        Text(text, style = MaterialTheme.typography.labelMedium, color = Phynix.colors.dim)
        HorizontalDivider(Modifier.weight(1f), thickness = 1.dp, color = Phynix.colors.rule)
    }
}

/** A thin rule between rows. */
@Composable
fun RuleLine() {
    // The colour and thickness match OrnamentDivider's rules, so plain rules and labelled dividers
    // look alike.
    HorizontalDivider(thickness = 1.dp, color = Phynix.colors.rule)
}
