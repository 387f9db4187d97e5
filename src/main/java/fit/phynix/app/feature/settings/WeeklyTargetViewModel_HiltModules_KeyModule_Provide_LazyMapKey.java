/*
 * Holds the class-name string used as the KeyModule map key for WeeklyTargetViewModel;
 * keepFieldType keeps the type referenced.
 */
package fit.phynix.app.feature.settings;

public final class WeeklyTargetViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WeeklyTargetViewModel keepFieldType;

  public static String lazyClassKeyName = "fit.phynix.app.feature.settings.WeeklyTargetViewModel";
}
