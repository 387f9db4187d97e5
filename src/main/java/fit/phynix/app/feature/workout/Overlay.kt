package fit.phynix.app.feature.workout

/** Which sheet/modal is over the screen, if any. */
enum class Overlay { None, Rest, Discard, Picker }
