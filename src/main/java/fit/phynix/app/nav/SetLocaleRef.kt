/*
 * Adapts AppLocales.set into a callback that passes the locale string on unchanged.
 */
package fit.phynix.app.nav

import fit.phynix.app.core.AppLocales

class SetLocaleRef(private val appLocales: AppLocales) : (String) -> Unit {
    override fun invoke(locale: String) = appLocales.set(locale)
}
