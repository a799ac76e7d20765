package app.menu

// Creates a new DividerMenuPresenter each time it is invoked.
internal object MenuPresenterFactory : () -> DividerMenuPresenter {
    /**
     * A fresh instance per call, so isFrozen and menuView are never shared between menus.
     */
    override fun invoke(): DividerMenuPresenter = DividerMenuPresenter()
}
