/*
 * Builds ActiveWorkoutViewModel instances for Dagger. The private constructor stores one provider
 * per dependency, and create is the only public way to obtain a factory. Each get call pulls a
 * value from every provider and hands them to newInstance, which is the single place that calls
 * the view model's constructor.
 */
package fit.phynix.app.feature.workout;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.AccountRepository;
import fit.phynix.app.data.ActiveSessionRepository;
import fit.phynix.app.data.CatalogProvider;
import fit.phynix.app.data.UserPrefs;

public final class ActiveWorkoutViewModel_Factory implements Factory<ActiveWorkoutViewModel> {
  /**
   * Each provider field is read only inside get. Whether a dependency is shared or fresh per view
   * model therefore depends on how that provider was bound, not on this factory.
   */
  private final Provider<ActiveSessionRepository> repoProvider;

  private final Provider<AccountRepository> accountsProvider;

  private final Provider<UserPrefs> prefsProvider;

  private final Provider<RestAlerter> alerterProvider;

  private final Provider<CatalogProvider> catalogsProvider;

  private ActiveWorkoutViewModel_Factory(Provider<ActiveSessionRepository> repoProvider,
      Provider<AccountRepository> accountsProvider, Provider<UserPrefs> prefsProvider,
      Provider<RestAlerter> alerterProvider, Provider<CatalogProvider> catalogsProvider) {
    this.repoProvider = repoProvider;
    this.accountsProvider = accountsProvider;
    this.prefsProvider = prefsProvider;
    this.alerterProvider = alerterProvider;
    this.catalogsProvider = catalogsProvider;
  }

  @Override
  public ActiveWorkoutViewModel get() {
    // Providers are queried in constructor-parameter order on every call and nothing is cached
    // here, so two get calls yield two separate view models.
    return newInstance(repoProvider.get(), accountsProvider.get(), prefsProvider.get(), alerterProvider.get(), catalogsProvider.get());
  }

  public static ActiveWorkoutViewModel_Factory create(
      Provider<ActiveSessionRepository> repoProvider, Provider<AccountRepository> accountsProvider,
      Provider<UserPrefs> prefsProvider, Provider<RestAlerter> alerterProvider,
      Provider<CatalogProvider> catalogsProvider) {
    return new ActiveWorkoutViewModel_Factory(repoProvider, accountsProvider, prefsProvider, alerterProvider, catalogsProvider);
  }

  public static ActiveWorkoutViewModel newInstance(ActiveSessionRepository repo,
      AccountRepository accounts, UserPrefs prefs, RestAlerter alerter,
      CatalogProvider catalogs) {
    // Argument order must match the view model constructor exactly: repository, accounts,
    // preferences, alerter, then catalogs.
    return new ActiveWorkoutViewModel(repo, accounts, prefs, alerter, catalogs);
  }
}
