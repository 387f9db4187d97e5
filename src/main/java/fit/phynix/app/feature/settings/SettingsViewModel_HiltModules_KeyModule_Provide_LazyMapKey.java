/*
 * Holds the class-name string used as the KeyModule map key for SettingsViewModel; keepFieldType
 * keeps the type referenced.
 */
package fit.phynix.app.feature.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "fit.phynix.app.feature.settings.SettingsViewModel";
}
