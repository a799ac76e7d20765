/*
 * Runnable that delivers preference change events to a set of listeners: first an optional clear
 * event with a null key, then one event per changed key. Both modes run the same path, and nothing
 * is sent when the listener set is null.
 */
package app.prefs

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import kotlin.jvm.internal.Ref

class NotifyListenersTask constructor
(
	val store: HarmonyPreferences,
	val flags: Ref.BooleanRef,
	val listeners: Set<OnSharedPreferenceChangeListener>?,
	val keys: ArrayList<String?>,
	val mode: Int,
) : Runnable
{
	override fun run()
	{
		when (mode)
		{
			0 -> notifyListeners()
			else -> notifyListeners()
		}
	}

	private fun notifyListeners()
	{
		val prefs = store
		// a null key reports that the preferences were cleared
		if (prefs.notifyClearEnabled && flags.element && listeners != null)
		{
			for (l in listeners)
			{
				l.onSharedPreferenceChanged(prefs as SharedPreferences?, null as String?)
			}
		}
		// Walks the keys from the end, so keys [a, b] reach each listener as b, then a.
		val listIterator = keys.listIterator(keys.size)
		while (listIterator.hasPrevious())
		{
			val str = listIterator.previous()
			if (listeners != null)
			{
				for (listener in listeners)
				{
					listener.onSharedPreferenceChanged(prefs as SharedPreferences?, str)
				}
			}
		}
	}
}
