/*
 * Gives the KeyModule key-set entry for ShieldViewModel its string key; keepFieldType keeps that
 * type referenced.
 */
package fit.phynix.app.feature.progress;

public final class ShieldViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.progress.ShieldViewModel";

  static ShieldViewModel keepFieldType;
}
