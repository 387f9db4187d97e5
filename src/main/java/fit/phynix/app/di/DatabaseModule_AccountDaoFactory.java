/*
 * Obtains the AccountDao from DatabaseModule. get resolves the PhynixDatabase from the stored
 * provider, then accountDao asks the module for the DAO belonging to that database.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.local.AccountDao;
import fit.phynix.app.data.local.PhynixDatabase;

public final class DatabaseModule_AccountDaoFactory implements Factory<AccountDao> {
  private final Provider<PhynixDatabase> dbProvider;

  private DatabaseModule_AccountDaoFactory(Provider<PhynixDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AccountDao get() {
    return accountDao(dbProvider.get());
  }

  public static DatabaseModule_AccountDaoFactory create(Provider<PhynixDatabase> dbProvider) {
    return new DatabaseModule_AccountDaoFactory(dbProvider);
  }

  public static AccountDao accountDao(PhynixDatabase db) {
    // A null result from the module method raises an exception here instead of being returned to
    // the caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.accountDao(db));
  }
}
