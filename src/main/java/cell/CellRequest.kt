package cell

/**
 * A request, received by the cell-sharing provider, to apply a shared wallpaper. It is run once
 * the wallpaper's configs have been stored (LayerManager.storeConfigs), to report back.
 */
fun interface CellRequest : Runnable
