/*
 * Supplies KeyModule's true marker as a Factory<Boolean>: create returns one shared instance, and
 * get boxes the value from provide, which delegates to KeyModule.provide.
 */
package fit.phynix.app.feature.journal;

import dagger.internal.Factory;

public final class JournalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static JournalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return JournalViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building the shared instance until create first touches it.
   */
  private static final class InstanceHolder {
    static final JournalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new JournalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
