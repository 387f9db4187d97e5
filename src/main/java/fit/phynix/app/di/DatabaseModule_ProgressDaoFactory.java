/*
 * Obtains the ProgressDao from DatabaseModule. get resolves the PhynixDatabase from the stored
 * provider and passes it to progressDao, which asks the module for the DAO.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.local.PhynixDatabase;
import fit.phynix.app.data.local.ProgressDao;

public final class DatabaseModule_ProgressDaoFactory implements Factory<ProgressDao> {
  private final Provider<PhynixDatabase> dbProvider;

  private DatabaseModule_ProgressDaoFactory(Provider<PhynixDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ProgressDao get() {
    return progressDao(dbProvider.get());
  }

  public static DatabaseModule_ProgressDaoFactory create(Provider<PhynixDatabase> dbProvider) {
    return new DatabaseModule_ProgressDaoFactory(dbProvider);
  }

  public static ProgressDao progressDao(PhynixDatabase db) {
    // A null from the module method triggers an exception here rather than reaching whoever called
    // this method.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.progressDao(db));
  }
}
