/*
 * Holds the latest restore progress as an observable state flow; null before any restore starts
 * and again after one succeeds.
 */
package fit.phynix.app.data.sync

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * In-memory holder of restore progress, shared as a singleton.
 */
@Singleton
class RestoreState @Inject constructor() {
    private val _progress = MutableStateFlow<RestoreProgress?>(null)
    val progress: StateFlow<RestoreProgress?> = _progress
    /**
     * Replaces the current value; setting an equal value emits nothing new.
     */
    fun set(value: RestoreProgress?) { _progress.value = value }
}
