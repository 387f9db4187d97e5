/*
 * Supplies PhynixDatabase to Dagger: get() reads the Context from its provider and passes it to
 * the static database(), which calls DatabaseModule.INSTANCE.database.
 */
package fit.phynix.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.local.PhynixDatabase;

/**
 * Builds PhynixDatabase from the application Context; the component wraps it in DoubleCheck, so
 * one database serves every DAO.
 */
public final class DatabaseModule_DatabaseFactory implements Factory<PhynixDatabase> {
  private final Provider<Context> contextProvider;

  /**
   * Private; instances come only from create().
   */
  private DatabaseModule_DatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PhynixDatabase get() {
    return database(contextProvider.get());
  }

  public static DatabaseModule_DatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_DatabaseFactory(contextProvider);
  }

  public static PhynixDatabase database(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so no null database is
    // handed out.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.database(context));
  }
}
