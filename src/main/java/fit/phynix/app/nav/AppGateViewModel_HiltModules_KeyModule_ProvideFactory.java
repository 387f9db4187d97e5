/*
 * Provides the KeyModule boolean entry as a Dagger Factory by passing each get on to
 * KeyModule.provide.
 */
package fit.phynix.app.nav;

import dagger.internal.Factory;

public final class AppGateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppGateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory has no state, so create returns one shared instance. InstanceHolder builds that
    // instance only when create is first called.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppGateViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AppGateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppGateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
