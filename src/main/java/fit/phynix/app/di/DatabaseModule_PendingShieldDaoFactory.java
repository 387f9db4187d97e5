/*
 * Obtains the PendingShieldDao from DatabaseModule. On each get the PhynixDatabase is resolved
 * through the stored provider and handed to pendingShieldDao, which forwards it to the module.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.local.PendingShieldDao;
import fit.phynix.app.data.local.PhynixDatabase;

public final class DatabaseModule_PendingShieldDaoFactory implements Factory<PendingShieldDao> {
  private final Provider<PhynixDatabase> dbProvider;

  private DatabaseModule_PendingShieldDaoFactory(Provider<PhynixDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingShieldDao get() {
    return pendingShieldDao(dbProvider.get());
  }

  public static DatabaseModule_PendingShieldDaoFactory create(Provider<PhynixDatabase> dbProvider) {
    return new DatabaseModule_PendingShieldDaoFactory(dbProvider);
  }

  public static PendingShieldDao pendingShieldDao(PhynixDatabase db) {
    // checkNotNullFromProvides rejects a null DAO from the module with an exception, so callers
    // always receive a DAO or a failure.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.pendingShieldDao(db));
  }
}
