/*
 * Sets MainActivity's sync field: injectMembers asks the stored provider for a SyncTrigger on each
 * call and passes it to the static injectSync.
 */
package fit.phynix.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import fit.phynix.app.data.sync.SyncTrigger;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SyncTrigger> syncProvider;

  private MainActivity_MembersInjector(Provider<SyncTrigger> syncProvider) {
    this.syncProvider = syncProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectSync(instance, syncProvider.get());
  }

  public static MembersInjector<MainActivity> create(Provider<SyncTrigger> syncProvider) {
    return new MainActivity_MembersInjector(syncProvider);
  }

  /**
   * Writes the field directly, so MainActivity.sync cannot be private; it can also be called on
   * its own without a provider.
   */
  public static void injectSync(MainActivity instance, SyncTrigger sync) {
    instance.sync = sync;
  }
}
