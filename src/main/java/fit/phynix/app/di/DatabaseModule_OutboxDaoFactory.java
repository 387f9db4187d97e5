/*
 * Obtains the OutboxDao from DatabaseModule. get resolves the PhynixDatabase from the stored
 * provider, then outboxDao asks the module for the matching DAO.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.local.OutboxDao;
import fit.phynix.app.data.local.PhynixDatabase;

public final class DatabaseModule_OutboxDaoFactory implements Factory<OutboxDao> {
  private final Provider<PhynixDatabase> dbProvider;

  private DatabaseModule_OutboxDaoFactory(Provider<PhynixDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OutboxDao get() {
    return outboxDao(dbProvider.get());
  }

  public static DatabaseModule_OutboxDaoFactory create(Provider<PhynixDatabase> dbProvider) {
    return new DatabaseModule_OutboxDaoFactory(dbProvider);
  }

  public static OutboxDao outboxDao(PhynixDatabase db) {
    // If the module method returns null, this call throws instead of passing null on.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.outboxDao(db));
  }
}
