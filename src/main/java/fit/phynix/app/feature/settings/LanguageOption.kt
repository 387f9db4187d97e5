/*
 * Holds one selectable language: the tag passed to onSelect, plus its displayed names.
 */
package fit.phynix.app.feature.settings

internal data class LanguageOption(val tag: String, val nativeName: String, val englishName: String)
