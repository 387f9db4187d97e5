/*
 * Assembles a RoomSyncStore from the PhynixDatabase, the account, workout and outbox DAOs, and a
 * Json instance. create keeps one provider for each of the five inputs. get resolves all five and
 * hands them to newInstance, which forwards them unchanged to the RoomSyncStore constructor.
 */
package fit.phynix.app.data.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.local.AccountDao;
import fit.phynix.app.data.local.OutboxDao;
import fit.phynix.app.data.local.PhynixDatabase;
import fit.phynix.app.data.local.WorkoutDao;

import kotlinx.serialization.json.Json;

public final class RoomSyncStore_Factory implements Factory<RoomSyncStore> {
  private final Provider<PhynixDatabase> dbProvider;

  private final Provider<AccountDao> accountsProvider;

  private final Provider<WorkoutDao> workoutsProvider;

  private final Provider<OutboxDao> outboxProvider;

  private final Provider<Json> jsonProvider;

  private RoomSyncStore_Factory(Provider<PhynixDatabase> dbProvider,
      Provider<AccountDao> accountsProvider, Provider<WorkoutDao> workoutsProvider,
      Provider<OutboxDao> outboxProvider, Provider<Json> jsonProvider) {
    this.dbProvider = dbProvider;
    this.accountsProvider = accountsProvider;
    this.workoutsProvider = workoutsProvider;
    this.outboxProvider = outboxProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public RoomSyncStore get() {
    // The argument order matches the newInstance parameter list. Adding a dependency means
    // changing the fields, the private constructor, create and newInstance together.
    return newInstance(dbProvider.get(), accountsProvider.get(), workoutsProvider.get(), outboxProvider.get(), jsonProvider.get());
  }

  public static RoomSyncStore_Factory create(Provider<PhynixDatabase> dbProvider,
      Provider<AccountDao> accountsProvider, Provider<WorkoutDao> workoutsProvider,
      Provider<OutboxDao> outboxProvider, Provider<Json> jsonProvider) {
    return new RoomSyncStore_Factory(dbProvider, accountsProvider, workoutsProvider, outboxProvider, jsonProvider);
  }

  /**
   * Static path for callers that already hold the five objects; it bypasses the providers
   * entirely.
   */
  public static RoomSyncStore newInstance(PhynixDatabase db, AccountDao accounts,
      WorkoutDao workouts, OutboxDao outbox, Json json) {
    return new RoomSyncStore(db, accounts, workouts, outbox, json);
  }
}
