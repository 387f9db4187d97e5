/*
 * Holds SavedViewModel's qualified name as a string map key, with a static field typed to that
 * class.
 */
package fit.phynix.app.feature.workout;

public final class SavedViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.workout.SavedViewModel";

  static SavedViewModel keepFieldType;
}
