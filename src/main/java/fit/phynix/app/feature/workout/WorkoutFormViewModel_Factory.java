/*
 * Builds WorkoutFormViewModel instances from five providers: saved-state handle, workout
 * repository, accounts, time source and catalogs. create stores them, and get reads each one on
 * every call. newInstance forwards the values in that order to the view model constructor.
 */
package fit.phynix.app.feature.workout;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.core.TimeSource;
import fit.phynix.app.data.AccountRepository;
import fit.phynix.app.data.CatalogProvider;
import fit.phynix.app.data.WorkoutRepository;

public final class WorkoutFormViewModel_Factory implements Factory<WorkoutFormViewModel> {
  /**
   * The SavedStateHandle is provided like every other dependency, so each view model gets the
   * handle its provider yields at get time.
   */
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<WorkoutRepository> workoutsProvider;

  private final Provider<AccountRepository> accountsProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<CatalogProvider> catalogsProvider;

  private WorkoutFormViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<WorkoutRepository> workoutsProvider, Provider<AccountRepository> accountsProvider,
      Provider<TimeSource> timeProvider, Provider<CatalogProvider> catalogsProvider) {
    this.handleProvider = handleProvider;
    this.workoutsProvider = workoutsProvider;
    this.accountsProvider = accountsProvider;
    this.timeProvider = timeProvider;
    this.catalogsProvider = catalogsProvider;
  }

  @Override
  public WorkoutFormViewModel get() {
    // Values are pulled fresh per call and nothing is cached, so each get builds a separate view
    // model.
    return newInstance(handleProvider.get(), workoutsProvider.get(), accountsProvider.get(), timeProvider.get(), catalogsProvider.get());
  }

  public static WorkoutFormViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<WorkoutRepository> workoutsProvider,
      Provider<AccountRepository> accountsProvider, Provider<TimeSource> timeProvider,
      Provider<CatalogProvider> catalogsProvider) {
    return new WorkoutFormViewModel_Factory(handleProvider, workoutsProvider, accountsProvider, timeProvider, catalogsProvider);
  }

  public static WorkoutFormViewModel newInstance(SavedStateHandle handle,
      WorkoutRepository workouts, AccountRepository accounts, TimeSource time,
      CatalogProvider catalogs) {
    // The argument order must match WorkoutFormViewModel's constructor: handle, workouts,
    // accounts, time, catalogs.
    return new WorkoutFormViewModel(handle, workouts, accounts, time, catalogs);
  }
}
