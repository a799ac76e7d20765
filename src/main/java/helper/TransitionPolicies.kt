package helper

import android.content.Context
import app.tasks.DispatchTask
import app.util2.AodSettingsMonitor
import app.util2.AodUtils
import app.transition.facade.ChangeReason
import app.transition.facade.PolicyChangeEvent
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy
import java.util.function.Consumer
import monitor.DisplayStateMonitor

/**
 * App-wide holder of the current lock/AOD transition policy and of the listeners that follow it.
 * The policy is derived from the AOD settings (AodUtils.createTransitionPolicy); each query
 * re-derives it, and listeners hear only real changes.
 */
class TransitionPolicies private constructor(private val context: Context) {
    private var policy: TransitionPolicy = AodUtils.createTransitionPolicy(context)
    /** Its listeners and AOD settings observer live in the shared DisplayStateMonitor. */
    private val monitor = DisplayStateMonitor()
    private val listeners = monitor.callbacks

    @Synchronized
    fun currentPolicy(): TransitionPolicy {
        update(ChangeReason.NONE)
        return policy
    }

    /** Re-derives the policy and tells the listeners when it differs from the current one. */
    fun update(reason: ChangeReason) {
        val newPolicy = AodUtils.createTransitionPolicy(context)
        val changed: List<Consumer<Any?>>
        synchronized(this) {
            if (newPolicy.isEqualPolicy(policy)) {
                return
            }
            policy = newPolicy
            changed = ArrayList(listeners)
        }
        WallpaperUtils.logInfo("TransitionPolicyManager", "policy updated to $newPolicy")
        val event = PolicyChangeEvent(newPolicy, reason)
        changed.forEach { it.accept(event) }
    }

    /** With fireImmediately the listener first hears the current policy. */
    fun addPolicyListener(fireImmediately: Boolean, listener: Consumer<Any?>) {
        if (fireImmediately) {
            listener.accept(PolicyChangeEvent(currentPolicy(), ChangeReason.NONE))
        }
        synchronized(this) {
            listeners.add(listener)
        }
    }

    @Synchronized
    fun removePolicyListener(listener: Consumer<Any?>) {
        listeners.remove(listener)
    }

    companion object {
        private var instance: TransitionPolicies? = null

        @JvmStatic
        @Synchronized
        fun of(context: Context): TransitionPolicies {
            // A monitor torn down by an engine or the editor (instance cleared) gives a fresh holder.
            val current = instance
            if (current != null && DisplayStateMonitor.instance === current.monitor) {
                return current
            }
            return TransitionPolicies(context.applicationContext ?: context).also {
                instance = it
                DisplayStateMonitor.instance = it.monitor
                // AOD setting changes re-derive the policy (DispatchTask 18).
                val aodMonitor = AodSettingsMonitor(it.context, DispatchTask(18, it, it.context))
                it.monitor.settingsMonitor = DisplayStateMonitor.SettingsMonitor(it.context, aodMonitor.observer)
            }
        }
    }
}
