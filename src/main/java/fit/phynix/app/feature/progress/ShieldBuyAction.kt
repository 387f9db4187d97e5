package fit.phynix.app.feature.progress

/** Ссылка на [ShieldViewModel.buy] как функция без аргументов. */
internal class ShieldBuyAction(private val vm: ShieldViewModel) : () -> Unit {
    /**
     * Keeps only the ViewModel reference; every call goes straight to buy.
     */
    override fun invoke() = vm.buy()
}
