/*
 * Supplies KeyModule's true marker as a Factory<Boolean>: create returns one shared instance, and
 * get boxes the result of provide, which delegates to KeyModule.provide.
 */
package fit.phynix.app.feature.progress;

import dagger.internal.Factory;

public final class PlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlanViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class delays building the instance until create first runs.
   */
  private static final class InstanceHolder {
    static final PlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
