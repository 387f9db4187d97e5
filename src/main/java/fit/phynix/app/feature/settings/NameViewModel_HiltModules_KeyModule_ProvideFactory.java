/*
 * Exposes KeyModule's true marker for NameViewModel as a Factory<Boolean>; create hands out one
 * shared instance, and both get and provide delegate to
 * NameViewModel_HiltModules.KeyModule.provide.
 */
package fit.phynix.app.feature.settings;

import dagger.internal.Factory;

public final class NameViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NameViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NameViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on first access to create, and JVM class initialization
   * gives exactly one INSTANCE.
   */
  private static final class InstanceHolder {
    static final NameViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NameViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
