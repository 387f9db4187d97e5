/*
 * Builds JournalViewModel from eight providers covering accounts, workouts, restore state, sync,
 * time, sync status, progress and preferences. create stores the providers, get queries each once
 * per call, and newInstance passes the resulting values positionally to the constructor.
 */
package fit.phynix.app.feature.journal;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.core.TimeSource;
import fit.phynix.app.data.AccountRepository;
import fit.phynix.app.data.ProgressRepository;
import fit.phynix.app.data.UserPrefs;
import fit.phynix.app.data.WorkoutRepository;
import fit.phynix.app.data.sync.RestoreState;
import fit.phynix.app.data.sync.SyncGateway;
import fit.phynix.app.data.sync.SyncStatusStore;

public final class JournalViewModel_Factory implements Factory<JournalViewModel> {
  private final Provider<AccountRepository> accountsProvider;

  private final Provider<WorkoutRepository> workoutsProvider;

  private final Provider<RestoreState> restoreProvider;

  private final Provider<SyncGateway> syncProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<SyncStatusStore> statusProvider;

  /**
   * Supplies the ProgressRepository that reaches the constructor as its rewards argument.
   */
  private final Provider<ProgressRepository> rewardsProvider;

  private final Provider<UserPrefs> prefsProvider;

  private JournalViewModel_Factory(Provider<AccountRepository> accountsProvider,
      Provider<WorkoutRepository> workoutsProvider, Provider<RestoreState> restoreProvider,
      Provider<SyncGateway> syncProvider, Provider<TimeSource> timeProvider,
      Provider<SyncStatusStore> statusProvider, Provider<ProgressRepository> rewardsProvider,
      Provider<UserPrefs> prefsProvider) {
    this.accountsProvider = accountsProvider;
    this.workoutsProvider = workoutsProvider;
    this.restoreProvider = restoreProvider;
    this.syncProvider = syncProvider;
    this.timeProvider = timeProvider;
    this.statusProvider = statusProvider;
    this.rewardsProvider = rewardsProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public JournalViewModel get() {
    // Queries all eight providers in declaration order and builds a new view model; nothing is
    // cached here, so repeated calls give distinct instances unless a provider itself returns a
    // shared object.
    return newInstance(accountsProvider.get(), workoutsProvider.get(), restoreProvider.get(), syncProvider.get(), timeProvider.get(), statusProvider.get(), rewardsProvider.get(), prefsProvider.get());
  }

  public static JournalViewModel_Factory create(Provider<AccountRepository> accountsProvider,
      Provider<WorkoutRepository> workoutsProvider, Provider<RestoreState> restoreProvider,
      Provider<SyncGateway> syncProvider, Provider<TimeSource> timeProvider,
      Provider<SyncStatusStore> statusProvider, Provider<ProgressRepository> rewardsProvider,
      Provider<UserPrefs> prefsProvider) {
    // The constructor is private, so create is the only way to obtain this factory; it allocates a
    // new factory on every call.
    return new JournalViewModel_Factory(accountsProvider, workoutsProvider, restoreProvider, syncProvider, timeProvider, statusProvider, rewardsProvider, prefsProvider);
  }

  /**
   * Parameter order matches the constructor; every parameter has a distinct type, so a swapped
   * argument would fail to compile.
   */
  public static JournalViewModel newInstance(AccountRepository accounts,
      WorkoutRepository workouts, RestoreState restore, SyncGateway sync, TimeSource time,
      SyncStatusStore status, ProgressRepository rewards, UserPrefs prefs) {
    return new JournalViewModel(accounts, workouts, restore, sync, time, status, rewards, prefs);
  }
}
