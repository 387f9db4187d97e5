/*
 * Exposes KeyModule's true marker for TrainViewModel as a Factory<Boolean>; create returns one
 * shared instance, and both get and provide delegate to
 * TrainViewModel_HiltModules.KeyModule.provide.
 */
package fit.phynix.app.feature.train;

import dagger.internal.Factory;

public final class TrainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TrainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TrainViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on first access to create, and JVM class initialization
   * gives exactly one INSTANCE.
   */
  private static final class InstanceHolder {
    static final TrainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
