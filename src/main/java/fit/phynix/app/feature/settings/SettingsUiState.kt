package fit.phynix.app.feature.settings

/**
 * Every field has a default, so SettingsUiState() is a valid state to show before any data loads.
 * All fields are val, so a change needs a new instance, and two snapshots with the same values
 * compare equal.
 */
data class SettingsUiState(
    val email: String = "",			// e-mail do utilizador autenticado
    val displayName: String = "",		// nome mostrado do utilizador
    val languageName: String = "",		// nome do idioma escolhido
    val weeklyTarget: Int? = null,		// meta semanal; null = sem meta
    val restAlert: Boolean = true,		// alerta de descanso ativo
    val unit: String = "kg",		// sistema de unidades
    val unsynced: Int = 0,				// rascunhos e sessões ainda não confirmados na nuvem
    val hasDraft: Boolean = false,		// há um rascunho (draft) no ecrã inicial
    val profileChanges: Int = 0,		// alterações de perfil ainda por enviar
    val buildLine: String? = null,		// linha "versão · build"
    val showSignOutSheet: Boolean = false,	// gaveta de confirmação de saída
    val syncFailed: Boolean = false,	// pressionou sair e o backup não confirmou
    val signingOut: Boolean = false,	// sair em curso
    val lastSyncedMs: Long? = null,		// último backup confirmado
    val sessionExpired: Boolean = false,	// sessão expirada
    val syncing: Boolean = false,		// backup em curso
    val profileRejected: Boolean = false,
    val revokeFailed: Boolean = false
)
