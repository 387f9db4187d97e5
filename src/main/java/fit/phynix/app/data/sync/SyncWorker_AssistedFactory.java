/*
 * Assisted factory interface through which Hilt's worker factory creates SyncWorker objects.
 */
package fit.phynix.app.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
