/*
 * Sets up the app's Compose theme: a light Material 3 colour scheme built from PhynixColors, plus
 * typography that depends on layout direction. PhynixTheme reads the current layout direction and
 * provides the palette through LocalPhynixColors. It then wraps the content in MaterialTheme, so
 * code inside can read both MaterialTheme.colorScheme and LocalPhynixColors.current. Font families
 * are built once, when the file's properties initialise, and typography(rtl) only picks between
 * them. ParchmentBackground stands apart from the theme and draws an image behind its content.
 */
package fit.phynix.app.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import fit.phynix.app.R

/** Palette for Phynix-specific surfaces; provided by [PhynixTheme]. */
val LocalPhynixColors = staticCompositionLocalOf { PhynixColors() }

private val AlegreyaSans = FontFamily(
    Font(R.font.alegreya_sans_regular, FontWeight.Normal),
    Font(R.font.alegreya_sans_medium, FontWeight.Medium),
    Font(R.font.alegreya_sans_bold, FontWeight.Bold),
)

/**
 * Declares only a normal face and an italic face, which suits head(), since it always asks for
 * FontWeight.Normal.
 */
private val ImFell = FontFamily(
    Font(R.font.im_fell_english),
    Font(R.font.im_fell_english_italic, style = FontStyle.Italic),
)

private val Vazirmatn = variable(R.font.vazirmatn)
private val NaskhArabic = variable(R.font.noto_naskh_arabic)

/** Builds a family of weight instances from one variable font. */
@OptIn(ExperimentalTextApi::class)
private fun variable(res: Int): FontFamily =
    FontFamily(listOf(FontWeight.Normal, FontWeight.Medium, FontWeight.Bold).map {
        // Each weight entry points at the same font file and sets the variable weight axis to that
        // weight's number, so FontWeight.Bold sets the axis to 700.
        Font(res, it, variationSettings = FontVariation.Settings(FontVariation.weight(it.weight)))
    })

/**
 * Sans body and label styles with serif headings; right-to-left layouts switch to
 * Vazirmatn and Noto Naskh Arabic.
 */
private fun typography(rtl: Boolean): Typography {
    // Both families switch together, so a right-to-left layout never mixes Latin and Arabic fonts
    // within one style set.
    val sans = if (rtl) Vazirmatn else AlegreyaSans
    val serif = if (rtl) NaskhArabic else ImFell
    // Body line height is 1.45 times the size, so body(17) gives 24.65sp.
    fun body(size: Int, weight: FontWeight = FontWeight.Normal) = TextStyle(
        fontSize = size.sp,
        fontWeight = weight,
        fontFamily = sans,
        fontFeatureSettings = "lnum", // lining figures
        lineHeight = (size * 1.45f).sp,
    )
    // Headings use a tighter ratio of 1.3, so head(34) gives 44.2sp.
    fun head(size: Int) = TextStyle(
        fontSize = size.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = serif,
        fontFeatureSettings = "lnum",
        lineHeight = (size * 1.3f).sp,
    )
    // Slots not named here, such as displayLarge, keep Material's default Typography styles and
    // fonts.
    return Typography(
        displaySmall = head(34),
        headlineMedium = head(30),
        headlineSmall = head(26),
        titleLarge = head(22),
        titleMedium = body(19, FontWeight.Bold),
        titleSmall = body(16, FontWeight.Bold),
        bodyLarge = body(17),
        bodyMedium = body(15),
        bodySmall = body(13),
        labelLarge = body(17, FontWeight.Bold),
        labelMedium = body(14, FontWeight.Medium),
        labelSmall = body(12, FontWeight.Medium),
    )
}

/**
 * The app-wide theme: maps the Phynix palette onto a Material 3 light colour scheme and
 * provides [LocalPhynixColors]; typography follows the layout direction.
 */
@Composable
fun PhynixTheme(content: @Composable () -> Unit) {
    // The same palette instance feeds both the CompositionLocal and the colour scheme below, so
    // the two cannot disagree.
    val colors = PhynixColors()
    // Taken from the surrounding composition, so it reflects whatever layout direction is in
    // effect above this theme.
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    CompositionLocalProvider(LocalPhynixColors provides colors) {
        val scheme = lightColorScheme(
            primary = colors.forest,
            onPrimary = colors.onForest,
            background = colors.bg,
            onBackground = colors.ink,
            surface = colors.surface,
            onSurface = colors.ink,
            error = colors.danger,
            outline = colors.line,
        )
        // Typography is rebuilt on each recomposition, but it only wraps the font families that
        // already exist.
        MaterialTheme(colorScheme = scheme, typography = typography(rtl), content = content)
    }
}

/** Shared background: the parchment image cropped to fill, with the content drawn over it. */
@Composable
fun ParchmentBackground(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.parchment),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Called after the Image inside the Box, so the content stacks on top of the full-size
        // background.
        content()
    }
}
