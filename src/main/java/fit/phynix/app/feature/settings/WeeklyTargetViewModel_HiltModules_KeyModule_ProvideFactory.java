/*
 * Exposes KeyModule's true marker for WeeklyTargetViewModel as a Factory<Boolean>; create returns
 * one shared instance, and both get and provide delegate to
 * WeeklyTargetViewModel_HiltModules.KeyModule.provide.
 */
package fit.phynix.app.feature.settings;

import dagger.internal.Factory;

public final class WeeklyTargetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WeeklyTargetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WeeklyTargetViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on first access to create, and JVM class initialization
   * gives exactly one INSTANCE.
   */
  private static final class InstanceHolder {
    static final WeeklyTargetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WeeklyTargetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
