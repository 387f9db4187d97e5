package fit.phynix.app.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** The corner shape of cards, banners and boxes. */
val cardShape = RoundedCornerShape(12.dp)

/** The fully rounded shape of buttons, chips and picker fields. */
val pillShape = RoundedCornerShape(percent = 50)
