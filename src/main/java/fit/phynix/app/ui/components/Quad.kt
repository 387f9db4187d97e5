package fit.phynix.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** A four-value tuple: an icon, an int and two colors. */
internal data class Quad(val icon: ImageVector, val label: Int, val accent: Color, val container: Color)
