/*
 * Gives the KeyModule key-set entry for DetailViewModel its string key; keepFieldType keeps the
 * type referenced.
 */
package fit.phynix.app.feature.journal;

public final class DetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.journal.DetailViewModel";

  static DetailViewModel keepFieldType;
}
