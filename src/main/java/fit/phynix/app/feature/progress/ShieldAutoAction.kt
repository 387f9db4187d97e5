package fit.phynix.app.feature.progress

/** Ссылка на [ShieldViewModel.auto] как функция от флага. */
internal class ShieldAutoAction(private val vm: ShieldViewModel) : (Boolean) -> Unit {
    /**
     * The flag is passed unchanged to auto, whether it is true or false.
     */
    override fun invoke(on: Boolean) = vm.auto(on)
}
