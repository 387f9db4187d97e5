/*
 * Builds SyncWorker objects by combining a Context and WorkerParameters supplied at call time with
 * a SyncEngine taken from the stored provider. Unlike the other factories, it takes runtime
 * arguments in get. newInstance accepts all three inputs explicitly.
 */
package fit.phynix.app.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

public final class SyncWorker_Factory {
  private final Provider<SyncEngine> engineProvider;

  private SyncWorker_Factory(Provider<SyncEngine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  public SyncWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, engineProvider.get());
  }

  public static SyncWorker_Factory create(Provider<SyncEngine> engineProvider) {
    return new SyncWorker_Factory(engineProvider);
  }

  public static SyncWorker newInstance(Context context, WorkerParameters params,
      SyncEngine engine) {
    return new SyncWorker(context, params, engine);
  }
}
