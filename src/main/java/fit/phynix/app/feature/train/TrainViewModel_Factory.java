/*
 * Builds TrainViewModel from five dependencies: the active-session DAO, the active-session
 * repository, the account repository, connectivity and a time source. create stores a provider for
 * each one, and get reads all five in constructor order and passes them to newInstance.
 * newInstance invokes the constructor, so every get yields a new TrainViewModel.
 */
package fit.phynix.app.feature.train;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.core.TimeSource;
import fit.phynix.app.data.AccountRepository;
import fit.phynix.app.data.ActiveSessionRepository;
import fit.phynix.app.data.Connectivity;
import fit.phynix.app.data.local.ActiveSessionDao;

public final class TrainViewModel_Factory implements Factory<TrainViewModel> {
  /**
   * The view model receives both the DAO and the repository for active sessions, and each is
   * resolved from its own provider.
   */
  private final Provider<ActiveSessionDao> sessionsProvider;

  private final Provider<ActiveSessionRepository> activeProvider;

  private final Provider<AccountRepository> accountsProvider;

  private final Provider<Connectivity> connectivityProvider;

  private final Provider<TimeSource> timeProvider;

  private TrainViewModel_Factory(Provider<ActiveSessionDao> sessionsProvider,
      Provider<ActiveSessionRepository> activeProvider, Provider<AccountRepository> accountsProvider,
      Provider<Connectivity> connectivityProvider, Provider<TimeSource> timeProvider) {
    this.sessionsProvider = sessionsProvider;
    this.activeProvider = activeProvider;
    this.accountsProvider = accountsProvider;
    this.connectivityProvider = connectivityProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public TrainViewModel get() {
    // Providers are queried once per call, left to right. Because all five parameter types differ,
    // passing arguments in the wrong order fails to compile.
    return newInstance(sessionsProvider.get(), activeProvider.get(), accountsProvider.get(), connectivityProvider.get(), timeProvider.get());
  }

  public static TrainViewModel_Factory create(Provider<ActiveSessionDao> sessionsProvider,
      Provider<ActiveSessionRepository> activeProvider,
      Provider<AccountRepository> accountsProvider, Provider<Connectivity> connectivityProvider,
      Provider<TimeSource> timeProvider) {
    return new TrainViewModel_Factory(sessionsProvider, activeProvider, accountsProvider, connectivityProvider, timeProvider);
  }

  /**
   * Forwards its five arguments unchanged and in the same order to the TrainViewModel constructor,
   * so callers holding ready values can skip the providers.
   */
  public static TrainViewModel newInstance(ActiveSessionDao sessions, ActiveSessionRepository active,
      AccountRepository accounts, Connectivity connectivity, TimeSource time) {
    return new TrainViewModel(sessions, active, accounts, connectivity, time);
  }
}
