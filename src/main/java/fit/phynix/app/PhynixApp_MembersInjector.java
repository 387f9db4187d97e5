/*
 * Sets PhynixApp's workerFactory, sync and connectivity fields. injectMembers takes one value from
 * each stored provider per call and passes it to the matching static setter. The root component
 * reaches this code through injectPhynixApp, so all three types must resolve there.
 */
package fit.phynix.app;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

import fit.phynix.app.data.Connectivity;
import fit.phynix.app.data.sync.SyncTrigger;

public final class PhynixApp_MembersInjector implements MembersInjector<PhynixApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<SyncTrigger> syncProvider;

  private final Provider<Connectivity> connectivityProvider;

  private PhynixApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<SyncTrigger> syncProvider, Provider<Connectivity> connectivityProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.syncProvider = syncProvider;
    this.connectivityProvider = connectivityProvider;
  }

  /**
   * Order is fixed: workerFactory, then sync, then connectivity; if a provider throws, the fields
   * after it stay unset.
   */
  @Override
  public void injectMembers(PhynixApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectSync(instance, syncProvider.get());
    injectConnectivity(instance, connectivityProvider.get());
  }

  /**
   * The only way to build one, since the constructor is private.
   */
  public static MembersInjector<PhynixApp> create(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<SyncTrigger> syncProvider, Provider<Connectivity> connectivityProvider) {
    return new PhynixApp_MembersInjector(workerFactoryProvider, syncProvider, connectivityProvider);
  }

  /**
   * These static setters write fields directly, so the three fields on PhynixApp cannot be
   * private; each setter can be called alone to set one dependency.
   */
  public static void injectWorkerFactory(PhynixApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectSync(PhynixApp instance, SyncTrigger sync) {
    instance.sync = sync;
  }

  public static void injectConnectivity(PhynixApp instance, Connectivity connectivity) {
    instance.connectivity = connectivity;
  }
}
