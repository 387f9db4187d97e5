package fit.phynix.app.ui.theme

import androidx.compose.ui.graphics.Color

/** The color tokens of the theme. */
data class PhynixColors(
  val bg: Color = Color(0xFFEFE1C3),
  val surface: Color = Color(0xFFF8EFDC),
  val raised: Color = Color(0xFFE6D4AE),
  val line: Color = Color(0xFF8C7050),
  val rule: Color = Color(0x668C7050),
  val ink: Color = Color(0xFF2E2216),
  val dim: Color = Color(0xFF6B563E),
  val forest: Color = Color(0xFF4A6330),
  val onForest: Color = Color(0xFFFBF5E6),
  val forestSoft: Color = Color(0xFFDCE0BE),
  val ember: Color = Color(0xFF94521A),
  val emberSoft: Color = Color(0xFFF4E2C6),
  val sky: Color = Color(0xFF335F70),
  val skySoft: Color = Color(0xFFD6E1DA),
  val danger: Color = Color(0xFF952A1C),
  val dangerSoft: Color = Color(0xFFF0D2C4),
  val lantern: Color = Color(0xFFC98B2B),
)
