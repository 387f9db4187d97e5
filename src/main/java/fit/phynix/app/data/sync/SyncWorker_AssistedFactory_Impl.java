/*
 * Lets WorkManager's assisted factory build SyncWorker instances: create forwards its two
 * arguments unchanged to SyncWorker_Factory.get. createFactoryProvider wraps a single instance in
 * InstanceFactory, so every get on that provider returns the same factory object.
 */
package fit.phynix.app.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

/**
 * Hands WorkManager's Context and WorkerParameters to SyncWorker_Factory, which adds the injected
 * engine.
 */
public final class SyncWorker_AssistedFactory_Impl implements SyncWorker_AssistedFactory {
  private final SyncWorker_Factory delegateFactory;

  SyncWorker_AssistedFactory_Impl(SyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SyncWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<SyncWorker_AssistedFactory> createFactoryProvider(
      SyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new SyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
