/*
 * Builds a SyncStatusStore backed by UserPrefs. Each get call fetches UserPrefs from the stored
 * provider and passes it to newInstance. newInstance calls the constructor and can also be used
 * directly with a UserPrefs already at hand.
 */
package fit.phynix.app.data.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.UserPrefs;

public final class SyncStatusStore_Factory implements Factory<SyncStatusStore> {
  private final Provider<UserPrefs> prefsProvider;

  private SyncStatusStore_Factory(Provider<UserPrefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SyncStatusStore get() {
    return newInstance(prefsProvider.get());
  }

  public static SyncStatusStore_Factory create(Provider<UserPrefs> prefsProvider) {
    return new SyncStatusStore_Factory(prefsProvider);
  }

  public static SyncStatusStore newInstance(UserPrefs prefs) {
    return new SyncStatusStore(prefs);
  }
}
