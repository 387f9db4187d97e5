package fit.phynix.app.feature.progress

/** Ссылка на [ShieldViewModel.check] как функция без аргументов. */
internal class ShieldCheckAction(private val vm: ShieldViewModel) : () -> Unit {
    /**
     * Keeps no state of its own; every call goes straight to check.
     */
    override fun invoke() = vm.check()
}
