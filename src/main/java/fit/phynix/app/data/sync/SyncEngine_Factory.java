/*
 * Produces SyncEngine objects from seven collaborators: the sync store, ApiClient, status store,
 * restore state, time source, token store and sync lock. create captures one provider per
 * collaborator. Every get call asks all seven providers afresh and passes the results to
 * newInstance. Two engines from this factory therefore share a collaborator only when that
 * provider hands back the same object both times.
 */
package fit.phynix.app.data.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.core.TimeSource;
import fit.phynix.app.data.auth.TokenStore;
import fit.phynix.app.data.remote.ApiClient;

public final class SyncEngine_Factory implements Factory<SyncEngine> {
  private final Provider<SyncStore> storeProvider;

  private final Provider<ApiClient> apiProvider;

  private final Provider<SyncStatusStore> statusProvider;

  private final Provider<RestoreState> restoreProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<TokenStore> tokensProvider;

  private final Provider<SyncLock> lockProvider;

  private SyncEngine_Factory(Provider<SyncStore> storeProvider, Provider<ApiClient> apiProvider,
      Provider<SyncStatusStore> statusProvider, Provider<RestoreState> restoreProvider,
      Provider<TimeSource> timeProvider, Provider<TokenStore> tokensProvider,
      Provider<SyncLock> lockProvider) {
    this.storeProvider = storeProvider;
    this.apiProvider = apiProvider;
    this.statusProvider = statusProvider;
    this.restoreProvider = restoreProvider;
    this.timeProvider = timeProvider;
    this.tokensProvider = tokensProvider;
    this.lockProvider = lockProvider;
  }

  @Override
  public SyncEngine get() {
    // Providers are read left to right in constructor order. If any of them throws, the exception
    // propagates and no SyncEngine is built.
    return newInstance(storeProvider.get(), apiProvider.get(), statusProvider.get(), restoreProvider.get(), timeProvider.get(), tokensProvider.get(), lockProvider.get());
  }

  public static SyncEngine_Factory create(Provider<SyncStore> storeProvider,
      Provider<ApiClient> apiProvider, Provider<SyncStatusStore> statusProvider,
      Provider<RestoreState> restoreProvider, Provider<TimeSource> timeProvider,
      Provider<TokenStore> tokensProvider, Provider<SyncLock> lockProvider) {
    return new SyncEngine_Factory(storeProvider, apiProvider, statusProvider, restoreProvider, timeProvider, tokensProvider, lockProvider);
  }

  /**
   * Passes the seven given objects straight to the SyncEngine constructor without involving any
   * provider.
   */
  public static SyncEngine newInstance(SyncStore store, ApiClient api, SyncStatusStore status,
      RestoreState restore, TimeSource time, TokenStore tokens, SyncLock lock) {
    return new SyncEngine(store, api, status, restore, time, tokens, lock);
  }
}
