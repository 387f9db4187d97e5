package fit.phynix.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** A four-value tuple: an icon, an int and two colors. */
internal data class Quad(val a: ImageVector, val b: Int, val c: Color, val d: Color)
