/*
 * Gives the KeyModule key-set entry for JournalViewModel its string key; keepFieldType keeps that
 * type referenced.
 */
package fit.phynix.app.feature.journal;

public final class JournalViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.journal.JournalViewModel";

  static JournalViewModel keepFieldType;
}
