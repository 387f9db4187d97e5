/*
 * Builds ReviewViewModel instances from four providers: the active-session repository, the workout
 * repository, a time source and catalogs. create stores them, and get reads each one on every
 * call. newInstance forwards the values in that order to the constructor.
 */
package fit.phynix.app.feature.workout;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.core.TimeSource;
import fit.phynix.app.data.ActiveSessionRepository;
import fit.phynix.app.data.CatalogProvider;
import fit.phynix.app.data.WorkoutRepository;

public final class ReviewViewModel_Factory implements Factory<ReviewViewModel> {
  /**
   * Each provider field is read only inside get. Whether instances are shared across view models
   * depends on each provider's binding.
   */
  private final Provider<ActiveSessionRepository> activeProvider;

  private final Provider<WorkoutRepository> workoutsProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<CatalogProvider> catalogsProvider;

  private ReviewViewModel_Factory(Provider<ActiveSessionRepository> activeProvider,
      Provider<WorkoutRepository> workoutsProvider, Provider<TimeSource> timeProvider,
      Provider<CatalogProvider> catalogsProvider) {
    this.activeProvider = activeProvider;
    this.workoutsProvider = workoutsProvider;
    this.timeProvider = timeProvider;
    this.catalogsProvider = catalogsProvider;
  }

  @Override
  public ReviewViewModel get() {
    // Fresh values are pulled and a new view model is built per call. The argument order must
    // match newInstance's parameters.
    return newInstance(activeProvider.get(), workoutsProvider.get(), timeProvider.get(), catalogsProvider.get());
  }

  public static ReviewViewModel_Factory create(Provider<ActiveSessionRepository> activeProvider,
      Provider<WorkoutRepository> workoutsProvider, Provider<TimeSource> timeProvider,
      Provider<CatalogProvider> catalogsProvider) {
    return new ReviewViewModel_Factory(activeProvider, workoutsProvider, timeProvider, catalogsProvider);
  }

  public static ReviewViewModel newInstance(ActiveSessionRepository active,
      WorkoutRepository workouts, TimeSource time, CatalogProvider catalogs) {
    return new ReviewViewModel(active, workouts, time, catalogs);
  }
}
