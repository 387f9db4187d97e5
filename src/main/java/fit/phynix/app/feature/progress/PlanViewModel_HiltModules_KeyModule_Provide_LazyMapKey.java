/*
 * Gives the KeyModule key-set entry for PlanViewModel its string key; keepFieldType keeps the type
 * referenced.
 */
package fit.phynix.app.feature.progress;

public final class PlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.progress.PlanViewModel";

  static PlanViewModel keepFieldType;
}
