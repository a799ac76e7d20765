package app.ui2

/** The permissions the disclosure screen (PermissionActivity) lists: the photos and videos the wallpapers are made of. */
object PermissionList {
    val permissions: List<UiData> = listOf(ItemKind())
}
