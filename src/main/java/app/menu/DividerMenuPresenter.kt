/*
 * updateMenuView is the only callback that does any work. The other presenter callbacks do nothing
 * and return false, 0 or null, so action views, submenus and state saving are not handled.
 * menuView must be set before the first unfrozen update.
 */
package app.menu

import android.content.Context
import android.os.Parcelable
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import com.google.android.material.oneui.dividerbuttonlayout.DividerButtonLayout

// Menu presenter that forwards menu updates to its DividerButtonLayout;
// while `isFrozen` is set, updates are ignored.
internal class DividerMenuPresenter : MenuPresenter {
    var isFrozen = false

    override fun initForMenu(context: Context, menu: MenuBuilder?) {}
    override fun updateMenuView(cleared: Boolean) {
        if (isFrozen) return
        // A cleared update rebuilds the whole layout, while any other update only refreshes it.
        if (cleared) menuView.buildMenuView() else menuView.updateMenuView()
    }
    override fun flagActionItems() = false
    override fun expandItemActionView(menu: MenuBuilder?, item: MenuItemImpl?) = false
    override fun collapseItemActionView(menu: MenuBuilder?, item: MenuItemImpl) = false
    override fun onCloseMenu(menu: MenuBuilder?, closeAllSubMenus: Boolean) {}
    override fun onSubMenuSelected(subMenu: SubMenuBuilder) = false
    /**
     * Returns 0 for every instance, and onSaveInstanceState returns null, so nothing is stored for
     * restore.
     */
    override fun getId() = 0
    override fun onSaveInstanceState(): Parcelable? = null
    override fun onRestoreInstanceState(state: Parcelable?) {}

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which
     * happens on any unfrozen updateMenuView call.
     */
    lateinit var menuView: DividerButtonLayout
}
