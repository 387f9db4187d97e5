/*
 * Creates SyncScheduler objects from an Android Context, the SyncEngine, and the outbox and
 * account DAOs. create keeps the four providers. get resolves each of them on every call, and
 * newInstance forwards the resulting objects to the SyncScheduler constructor.
 */
package fit.phynix.app.data.sync;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.local.AccountDao;
import fit.phynix.app.data.local.OutboxDao;

public final class SyncScheduler_Factory implements Factory<SyncScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<SyncEngine> engineProvider;

  private final Provider<OutboxDao> outboxProvider;

  private final Provider<AccountDao> accountsProvider;

  private SyncScheduler_Factory(Provider<Context> contextProvider,
      Provider<SyncEngine> engineProvider, Provider<OutboxDao> outboxProvider,
      Provider<AccountDao> accountsProvider) {
    this.contextProvider = contextProvider;
    this.engineProvider = engineProvider;
    this.outboxProvider = outboxProvider;
    this.accountsProvider = accountsProvider;
  }

  @Override
  public SyncScheduler get() {
    // All four providers are read before the constructor runs. A provider that throws stops the
    // call before any scheduler exists.
    return newInstance(contextProvider.get(), engineProvider.get(), outboxProvider.get(), accountsProvider.get());
  }

  public static SyncScheduler_Factory create(Provider<Context> contextProvider,
      Provider<SyncEngine> engineProvider, Provider<OutboxDao> outboxProvider,
      Provider<AccountDao> accountsProvider) {
    return new SyncScheduler_Factory(contextProvider, engineProvider, outboxProvider, accountsProvider);
  }

  /**
   * Takes already-built objects in the same order that get passes them.
   */
  public static SyncScheduler newInstance(Context context, SyncEngine engine, OutboxDao outbox,
      AccountDao accounts) {
    return new SyncScheduler(context, engine, outbox, accounts);
  }
}
