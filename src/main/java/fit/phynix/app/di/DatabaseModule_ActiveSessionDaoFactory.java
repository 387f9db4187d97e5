/*
 * Obtains the ActiveSessionDao from DatabaseModule. get resolves the PhynixDatabase through the
 * stored provider and passes it to activeSessionDao, which forwards it to the module.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.local.ActiveSessionDao;
import fit.phynix.app.data.local.PhynixDatabase;

public final class DatabaseModule_ActiveSessionDaoFactory implements Factory<ActiveSessionDao> {
  private final Provider<PhynixDatabase> dbProvider;

  private DatabaseModule_ActiveSessionDaoFactory(Provider<PhynixDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ActiveSessionDao get() {
    return activeSessionDao(dbProvider.get());
  }

  public static DatabaseModule_ActiveSessionDaoFactory create(Provider<PhynixDatabase> dbProvider) {
    return new DatabaseModule_ActiveSessionDaoFactory(dbProvider);
  }

  public static ActiveSessionDao activeSessionDao(PhynixDatabase db) {
    // checkNotNullFromProvides turns a null DAO from the module into an exception, so callers
    // either get a DAO or a failure, never null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.activeSessionDao(db));
  }
}
