package app.tasks

/**
 * Tag keys for marking views (DispatchTask kind 17): views get [setTagKey] set to the current
 * nanoTime, then [clearTagKey] cleared; -1 skips that step.
 */
class ViewTagHolder(@JvmField val setTagKey: Int, @JvmField val clearTagKey: Int)
