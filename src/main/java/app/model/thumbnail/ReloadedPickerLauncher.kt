package app.model.thumbnail

/**
 * The grid adapter of the reloaded (.wrf) picker; items open the activity the picker's
 * getTargetIntent() names, like ItemAdapter.
 */
class ReloadedPickerLauncher(activity: BasePickerActivity, itemSource: ArrayList<ListItem>) :
    ItemAdapter(activity, itemSource)
