/*
 * Holds the class name used as the lazy key for the BindsModule map entry.
 */
package fit.phynix.app.nav;

public final class AppGateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AppGateViewModel keepFieldType;

  public static String lazyClassKeyName = "fit.phynix.app.nav.AppGateViewModel";
}
