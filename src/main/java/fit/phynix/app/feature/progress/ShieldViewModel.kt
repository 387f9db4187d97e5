package fit.phynix.app.feature.progress

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.data.PlanResult
import fit.phynix.app.data.ProgressRepository
import fit.phynix.app.data.ShieldResult
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 防断链护盾状态 + 操作。
 *
 * 购买只在调用 [buy] 时发起。
 */
@HiltViewModel
class ShieldViewModel @Inject constructor(
    private val repo: ProgressRepository,
) : ViewModel() {
    private val local = MutableStateFlow(ShieldUiState())

    /**
     * Emits nothing from the repository until all three flows have emitted once, so subscribers
     * see the default state until then; the `progress` and `pending` values in `local` are
     * always overwritten here.
     */
    val state: StateFlow<ShieldUiState> =
        combine(repo.observe(), repo.observeShieldPending(), local) { p, pending, l ->
            l.copy(progress = p, pending = pending)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ShieldUiState())

    init { viewModelScope.launch { refresh(first = true) } }

    /** 从仓库拉取一次：失败时置 stale，首次拉取后置 loaded。 */
    private suspend fun refresh(first: Boolean = false) {
        val r = repo.refresh()
        val failed = r != PlanResult.Done
        // Once true, `loaded` stays true, while `failed` reflects only the latest pull.
        local.update { it.copy(loaded = it.loaded || first, stale = failed) }
    }

    /** 手动复查。 */
    fun check() { viewModelScope.launch { refresh() } }

    /** 显示/隐藏购买确认条。 */
    fun askBuy(on: Boolean) {
        local.update { it.copy(confirm = on) }
    }

    /** 开关自动保护；进行中时忽略重复调用。 */
    fun auto(on: Boolean) {
        if (local.value.busy) return
        // Clearing `bought` keeps an earlier purchase success from showing during this change.
        local.update { it.copy(busy = true, bought = false) }
        viewModelScope.launch {
            val r = repo.setAutoProtect(on)
            local.update { it.copy(busy = false, notice = if (r == PlanResult.Done) null else r) }
        }
    }

    /** 购买护盾；进行中时忽略重复调用。 */
    fun buy() {
        if (local.value.busy) return
        local.update { it.copy(busy = true, notice = null, bought = false) }
        viewModelScope.launch {
            val r = repo.buyShield()
            local.update {
                it.copy(
                    busy = false,
                    confirm = false,
                    notice = (r as? ShieldResult.Rejected)?.let { x -> PlanResult.Rejected(x.code) },
                    bought = r == ShieldResult.Purchased,
                )
            }
            // 结果未知 → 重新拉取一次以对齐服务端状态。
            if (r == ShieldResult.Unknown) refresh()
        }
    }
}
