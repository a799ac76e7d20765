package app.tasks

/**
 * The tasks of one owner: all tasks, whether the owner is running them, and the tasks waiting for
 * it to resume.
 */
class TaskQueue {
    val tasks: MutableSet<ResumableTask> = LinkedHashSet()
    val pending: MutableList<ResumableTask> = ArrayList()
    var running = false
}
