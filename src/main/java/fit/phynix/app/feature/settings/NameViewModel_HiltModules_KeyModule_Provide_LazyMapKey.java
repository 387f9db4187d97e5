/*
 * Holds the class-name string used as the KeyModule map key for NameViewModel; keepFieldType keeps
 * the type referenced.
 */
package fit.phynix.app.feature.settings;

public final class NameViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NameViewModel keepFieldType;

  public static String lazyClassKeyName = "fit.phynix.app.feature.settings.NameViewModel";
}
