/*
 * Builds SavedViewModel instances. create wraps four providers, and get asks each provider for a
 * value on every call. newInstance passes the values to the constructor in this order: saved-state
 * handle, workouts, progress, connectivity.
 */
package fit.phynix.app.feature.workout;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.Connectivity;
import fit.phynix.app.data.ProgressRepository;
import fit.phynix.app.data.WorkoutRepository;

public final class SavedViewModel_Factory implements Factory<SavedViewModel> {
  /**
   * The SavedStateHandle comes through a provider, so each view model receives whatever handle
   * that provider yields when get runs.
   */
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<WorkoutRepository> workoutsProvider;

  private final Provider<ProgressRepository> progressProvider;

  private final Provider<Connectivity> connectivityProvider;

  private SavedViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<WorkoutRepository> workoutsProvider, Provider<ProgressRepository> progressProvider,
      Provider<Connectivity> connectivityProvider) {
    this.handleProvider = handleProvider;
    this.workoutsProvider = workoutsProvider;
    this.progressProvider = progressProvider;
    this.connectivityProvider = connectivityProvider;
  }

  @Override
  public SavedViewModel get() {
    // No instance is cached, so every get call returns a distinct view model.
    return newInstance(handleProvider.get(), workoutsProvider.get(), progressProvider.get(), connectivityProvider.get());
  }

  public static SavedViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<WorkoutRepository> workoutsProvider,
      Provider<ProgressRepository> progressProvider,
      Provider<Connectivity> connectivityProvider) {
    return new SavedViewModel_Factory(handleProvider, workoutsProvider, progressProvider, connectivityProvider);
  }

  public static SavedViewModel newInstance(SavedStateHandle handle, WorkoutRepository workouts,
      ProgressRepository progress, Connectivity connectivity) {
    // The argument order must stay aligned with the SavedViewModel constructor.
    return new SavedViewModel(handle, workouts, progress, connectivity);
  }
}
