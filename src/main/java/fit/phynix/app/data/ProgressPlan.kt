package fit.phynix.app.data

/** Empty suspend step used by the repository's plan. */
internal val planNoOp: suspend () -> Unit = {}
