/*
 * Tells Hilt which implementation class to supply whenever one of these interfaces is injected in
 * the app-wide singleton component. Each abstract @Binds method maps its parameter type to its
 * return type, and Dagger builds that parameter class itself.
 */
package fit.phynix.app.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import fit.phynix.app.core.AndroidTimeSource
import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.SignInService
import fit.phynix.app.data.sync.RoomSyncStore
import fit.phynix.app.data.sync.SyncGateway
import fit.phynix.app.data.sync.SyncScheduler
import fit.phynix.app.data.sync.SyncStore
import fit.phynix.app.data.sync.SyncTrigger

/**
 * @Binds bindings from each interface to its implementation class.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class BindingsModule {

    @Binds
    abstract fun signInService(impl: AccountRepository): SignInService

    @Binds
    abstract fun timeSource(impl: AndroidTimeSource): TimeSource

    /**
     * syncTrigger and syncGateway both bind to SyncScheduler, so a request for either interface is
     * served by that one class; whether both get the same instance depends on how SyncScheduler
     * itself is scoped.
     */
    @Binds
    abstract fun syncTrigger(impl: SyncScheduler): SyncTrigger

    @Binds
    abstract fun syncGateway(impl: SyncScheduler): SyncGateway

    @Binds
    abstract fun syncStore(impl: RoomSyncStore): SyncStore
}
