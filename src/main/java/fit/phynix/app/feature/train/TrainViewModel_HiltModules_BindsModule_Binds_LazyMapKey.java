/*
 * Holds the class-name string used as the BindsModule map key for TrainViewModel; keepFieldType
 * keeps the type referenced.
 */
package fit.phynix.app.feature.train;

public final class TrainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TrainViewModel keepFieldType;

  public static String lazyClassKeyName = "fit.phynix.app.feature.train.TrainViewModel";
}
