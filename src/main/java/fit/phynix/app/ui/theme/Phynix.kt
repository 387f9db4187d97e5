package fit.phynix.app.ui.theme

import androidx.compose.runtime.Composable

/** Accessor for the current theme colors — `Phynix.colors.X`. */
object Phynix {
  val colors: PhynixColors
    /**
     * Reads the nearest provided colors, so it works only inside composition.
     */
    @Composable get() = LocalPhynixColors.current
}
