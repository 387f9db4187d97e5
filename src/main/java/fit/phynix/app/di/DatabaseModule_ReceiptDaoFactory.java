/*
 * Obtains the ReceiptDao from DatabaseModule. get resolves the PhynixDatabase through the stored
 * provider, then receiptDao asks the module for the DAO.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.local.PhynixDatabase;
import fit.phynix.app.data.local.ReceiptDao;

public final class DatabaseModule_ReceiptDaoFactory implements Factory<ReceiptDao> {
  private final Provider<PhynixDatabase> dbProvider;

  private DatabaseModule_ReceiptDaoFactory(Provider<PhynixDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ReceiptDao get() {
    return receiptDao(dbProvider.get());
  }

  public static DatabaseModule_ReceiptDaoFactory create(Provider<PhynixDatabase> dbProvider) {
    return new DatabaseModule_ReceiptDaoFactory(dbProvider);
  }

  public static ReceiptDao receiptDao(PhynixDatabase db) {
    // checkNotNullFromProvides throws when the module method yields null, so null is never
    // returned from here.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.receiptDao(db));
  }
}
