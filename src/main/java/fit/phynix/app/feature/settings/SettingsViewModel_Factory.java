/*
 * Builds SettingsViewModel from seven dependencies: account repository, user prefs, sync gateway,
 * workout DAO, active-session DAO, sync status store and outbox DAO. create stores one Provider
 * per dependency, and get reads a value from each one and passes them to newInstance, which calls
 * the constructor directly. Callers that already hold the values can call newInstance and skip the
 * providers.
 */
package fit.phynix.app.feature.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.AccountRepository;
import fit.phynix.app.data.UserPrefs;
import fit.phynix.app.data.local.ActiveSessionDao;
import fit.phynix.app.data.local.OutboxDao;
import fit.phynix.app.data.local.WorkoutDao;
import fit.phynix.app.data.sync.SyncGateway;
import fit.phynix.app.data.sync.SyncStatusStore;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * The fields keep providers, not values, so dependencies are resolved on every get call. Whether
   * repeated calls share instances depends on how each provider is scoped, not on this class.
   */
  private final Provider<AccountRepository> accountsProvider;

  private final Provider<UserPrefs> prefsProvider;

  private final Provider<SyncGateway> syncProvider;

  private final Provider<WorkoutDao> workoutsProvider;

  private final Provider<ActiveSessionDao> sessionsProvider;

  private final Provider<SyncStatusStore> statusProvider;

  private final Provider<OutboxDao> outboxDaoProvider;

  /**
   * The constructor is private, so instances come only from create. It stores the providers
   * without calling them, and nothing is resolved until get runs.
   */
  private SettingsViewModel_Factory(Provider<AccountRepository> accountsProvider,
      Provider<UserPrefs> prefsProvider, Provider<SyncGateway> syncProvider,
      Provider<WorkoutDao> workoutsProvider, Provider<ActiveSessionDao> sessionsProvider,
      Provider<SyncStatusStore> statusProvider, Provider<OutboxDao> outboxDaoProvider) {
    this.accountsProvider = accountsProvider;
    this.prefsProvider = prefsProvider;
    this.syncProvider = syncProvider;
    this.workoutsProvider = workoutsProvider;
    this.sessionsProvider = sessionsProvider;
    this.statusProvider = statusProvider;
    this.outboxDaoProvider = outboxDaoProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Each provider is queried once per call, left to right, in constructor-parameter order.
    // Because the seven parameter types all differ, passing arguments in the wrong order fails to
    // compile rather than miswiring the view model.
    return newInstance(accountsProvider.get(), prefsProvider.get(), syncProvider.get(), workoutsProvider.get(), sessionsProvider.get(), statusProvider.get(), outboxDaoProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<AccountRepository> accountsProvider,
      Provider<UserPrefs> prefsProvider, Provider<SyncGateway> syncProvider,
      Provider<WorkoutDao> workoutsProvider, Provider<ActiveSessionDao> sessionsProvider,
      Provider<SyncStatusStore> statusProvider, Provider<OutboxDao> outboxDaoProvider) {
    return new SettingsViewModel_Factory(accountsProvider, prefsProvider, syncProvider, workoutsProvider, sessionsProvider, statusProvider, outboxDaoProvider);
  }

  /**
   * Takes the same seven values in the same order as the SettingsViewModel constructor and
   * forwards them unchanged.
   */
  public static SettingsViewModel newInstance(AccountRepository accounts, UserPrefs prefs,
      SyncGateway sync, WorkoutDao workouts, ActiveSessionDao sessions, SyncStatusStore status,
      OutboxDao outboxDao) {
    return new SettingsViewModel(accounts, prefs, sync, workouts, sessions, status, outboxDao);
  }
}
