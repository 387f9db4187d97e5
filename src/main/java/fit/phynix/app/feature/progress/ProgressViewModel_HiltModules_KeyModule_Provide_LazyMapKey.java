/*
 * Gives the KeyModule key-set entry for ProgressViewModel its string key; keepFieldType keeps that
 * type referenced.
 */
package fit.phynix.app.feature.progress;

public final class ProgressViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.progress.ProgressViewModel";

  static ProgressViewModel keepFieldType;
}
