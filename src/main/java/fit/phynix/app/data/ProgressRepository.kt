package fit.phynix.app.data

import fit.phynix.app.data.local.AccountEntity
import fit.phynix.app.data.local.PendingShieldPurchaseDao
import fit.phynix.app.data.local.ProgressCacheDao
import fit.phynix.app.data.local.ReceiptEntity
import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.data.remote.ReceiptDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.serialization.json.Json

/**
 * Exposes cached progress, receipt and pending shield purchase state as flows.
 * Cached payloads are stored as JSON and decoded on the way out.
 */
class ProgressRepository(
    private val progress: ProgressCacheDao,
    private val pendingShield: PendingShieldPurchaseDao,
    private val json: Json,
) {

    /** Switches to the given account's cached progress; emits null when there is no account. */
    class ObserveTransform(private val repository: ProgressRepository) {
        suspend operator fun invoke(collector: FlowCollector<ProgressDto?>, entity: AccountEntity?) {
            // With no account this emits one null and completes, so emitAll returns at once.
            val flow: Flow<ProgressDto?> = if (entity == null) {
                flowOf(null)
            } else {
                val upstream = repository.progress.observe(entity.id)
                object : Flow<ProgressDto?> {
                    override suspend fun collect(collector: FlowCollector<ProgressDto?>) {
                        // A missing cache row becomes null rather than being skipped, so
                        // collectors also see the cache being cleared. Malformed JSON makes
                        // decodeFromString throw a SerializationException, which ends this flow.
                        upstream.collect { cached ->
                            val dto = cached?.let { repository.json.decodeFromString(ProgressDto.serializer(), it.json) }
                            collector.emit(dto)
                        }
                    }
                }
            }
            // emitAll suspends until the chosen flow completes and forwards every value in order.
            collector.emitAll(flow)
        }
    }

    /** Emits whether the given account has a pending shield purchase; false when there is no account. */
    class ObserveShieldPendingTransform(private val repository: ProgressRepository) {
        suspend operator fun invoke(collector: FlowCollector<Boolean>, account: AccountEntity?) {
            val flow: Flow<Boolean> = if (account == null) {
                flowOf(false)
            } else {
                val upstream = repository.pendingShield.observe(account.id)
                object : Flow<Boolean> {
                    override suspend fun collect(collector: FlowCollector<Boolean>) {
                        // Only the presence of a row counts: any non-null row emits true and none
                        // emits false.
                        upstream.collect { collector.emit(it != null) }
                    }
                }
            }
            collector.emitAll(flow)
        }
    }

    /** Decodes each cached receipt into its DTO, passing null through. */
    class ReceiptDtoFlow(private val upstream: Flow<ReceiptEntity?>, private val repository: ProgressRepository) : Flow<ReceiptDto?> {
        override suspend fun collect(collector: FlowCollector<ReceiptDto?>) {
            upstream.collect { entity ->
                collector.emit(entity?.let {
                    // As with progress, a malformed cached receipt throws here and stops
                    // collection instead of emitting null.
                    repository.json.decodeFromString(ReceiptDto.serializer(), it.json)
                })
            }
        }
    }
}
