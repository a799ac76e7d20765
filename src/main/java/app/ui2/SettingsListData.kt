package app.ui2

/** An entry of a settings list (SettingsList.showList): a section, a single item or a title. */
sealed interface UiData

/** A list title (standalone or a section header); its text may depend on a count (e.g. the items in its section). */
class ImmersiveScrollUpdateListener(private val textFor: (Int) -> String) : UiData {
    fun text(count: Int): String = textFor(count)
}

/** One information row of the list (SettingsList.showItem). */
class ItemKind : UiData

/** A titled section of rows. */
class ItemGroup(val header: ImmersiveScrollUpdateListener, val items: List<ItemKind>) : UiData
