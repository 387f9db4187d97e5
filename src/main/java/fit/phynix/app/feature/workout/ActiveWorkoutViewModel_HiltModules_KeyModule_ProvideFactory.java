/*
 * Exposes KeyModule.provide as a Dagger factory of Boolean. create always returns one shared
 * instance, which the holder class builds on first access. get boxes the boolean that provide
 * returns.
 */
package fit.phynix.app.feature.workout;

import dagger.internal.Factory;

public final class ActiveWorkoutViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActiveWorkoutViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActiveWorkoutViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder class delays building the instance until create first touches it.
     */
    static final ActiveWorkoutViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActiveWorkoutViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
