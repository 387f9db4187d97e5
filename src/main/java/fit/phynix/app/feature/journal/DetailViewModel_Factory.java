/*
 * Builds DetailViewModel from four providers: create stores them, and each get call asks every
 * provider for a value and hands the four to newInstance, which calls the constructor in the same
 * argument order.
 */
package fit.phynix.app.feature.journal;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.AccountRepository;
import fit.phynix.app.data.CatalogProvider;
import fit.phynix.app.data.WorkoutRepository;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  /**
   * Each built view model receives whatever SavedStateHandle this provider returns when get runs,
   * so the handle is not fixed at factory creation.
   */
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<WorkoutRepository> workoutsProvider;

  private final Provider<AccountRepository> accountsProvider;

  private final Provider<CatalogProvider> catalogsProvider;

  private DetailViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<WorkoutRepository> workoutsProvider, Provider<AccountRepository> accountsProvider,
      Provider<CatalogProvider> catalogsProvider) {
    this.handleProvider = handleProvider;
    this.workoutsProvider = workoutsProvider;
    this.accountsProvider = accountsProvider;
    this.catalogsProvider = catalogsProvider;
  }

  @Override
  public DetailViewModel get() {
    // Providers are queried left to right, once each per call, in the constructor's order: handle,
    // workouts, accounts, catalogs; reordering would mismatch arguments.
    return newInstance(handleProvider.get(), workoutsProvider.get(), accountsProvider.get(), catalogsProvider.get());
  }

  public static DetailViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<WorkoutRepository> workoutsProvider, Provider<AccountRepository> accountsProvider,
      Provider<CatalogProvider> catalogsProvider) {
    return new DetailViewModel_Factory(handleProvider, workoutsProvider, accountsProvider, catalogsProvider);
  }

  public static DetailViewModel newInstance(SavedStateHandle handle, WorkoutRepository workouts,
      AccountRepository accounts, CatalogProvider catalogs) {
    return new DetailViewModel(handle, workouts, accounts, catalogs);
  }
}
