/*
 * Wraps KeyModule.provide as a Dagger factory of Boolean. create always returns one shared
 * instance, created lazily by the holder class. get boxes the boolean that provide returns.
 */
package fit.phynix.app.feature.workout;

import dagger.internal.Factory;

public final class WorkoutFormViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WorkoutFormViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WorkoutFormViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder is initialised only on the first read of INSTANCE from create.
     */
    static final WorkoutFormViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WorkoutFormViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
