/*
 * Obtains the WorkoutDao from DatabaseModule. get resolves the PhynixDatabase from the stored
 * provider and hands it to workoutDao, which asks the module for the DAO.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.local.PhynixDatabase;
import fit.phynix.app.data.local.WorkoutDao;

public final class DatabaseModule_WorkoutDaoFactory implements Factory<WorkoutDao> {
  private final Provider<PhynixDatabase> dbProvider;

  private DatabaseModule_WorkoutDaoFactory(Provider<PhynixDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public WorkoutDao get() {
    return workoutDao(dbProvider.get());
  }

  public static DatabaseModule_WorkoutDaoFactory create(Provider<PhynixDatabase> dbProvider) {
    return new DatabaseModule_WorkoutDaoFactory(dbProvider);
  }

  public static WorkoutDao workoutDao(PhynixDatabase db) {
    // A null result from the module method is turned into an exception instead of being returned.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.workoutDao(db));
  }
}
