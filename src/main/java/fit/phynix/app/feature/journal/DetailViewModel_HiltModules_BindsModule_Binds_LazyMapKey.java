/*
 * Gives the BindsModule map entry for DetailViewModel its string key; keepFieldType keeps the type
 * referenced.
 */
package fit.phynix.app.feature.journal;

public final class DetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.journal.DetailViewModel";

  static DetailViewModel keepFieldType;
}
