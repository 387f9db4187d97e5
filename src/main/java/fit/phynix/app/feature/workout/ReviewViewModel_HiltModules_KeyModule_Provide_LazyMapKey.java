/*
 * Carries the same class-name key as the binds holder, for the key-set entry, plus a typed field.
 */
package fit.phynix.app.feature.workout;

public final class ReviewViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.workout.ReviewViewModel";

  static ReviewViewModel keepFieldType;
}
