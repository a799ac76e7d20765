/*
 * Implements one two-argument Kotlin function whose behaviour is chosen by caseId, and each case
 * casts both arguments to the types it expects. Case 0 reacts to file-observer events for the
 * preference files by posting work on the store's work handler. The final case records a rectangle
 * for views that a FloatingGroupLayout already tracks. The remaining cases forward to captured
 * objects or walk a set of objects, and cases 8 and 9 use a slot-by-slot scan when the set wraps a
 * scatter set.
 */
package app.prefs

import android.graphics.Rect
import android.os.FileObserver
import android.view.View
import androidx.compose.ui.platform.AbstractComposeView
import com.google.android.material.oneui.floatingactioncontainer.FloatingGroupLayout
import kotlin.jvm.internal.Lambda

// Two-argument callback shared by several call sites; caseId selects the behaviour.
class SwitchLambda(val caseId: Int, val captured: Any?) :
    Lambda<Any?>(2),
    Function2<Any?, Any?, Any?>
{
    /**
     * The first argument is dropped, and only caseId and captured are kept.
     */
    constructor(ignored: Int, caseId: Int, captured: Any?) : this(caseId, captured)

    /**
     * caseId values 0 to 12 have their own branches, and any other value falls to the last branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when(caseId) {
        0 -> {
            val p1 = p1 as Int
            val p2 = p2 as String?
            val captured = captured as HarmonyPreferences
            val task = captured.transactionUpdateTask
            val handler = captured.workHandler
            // Only CLOSE_WRITE and DELETE events whose name passes the check on p2 do anything.
            // Other events are ignored.
            if(p2 != null && !o8.g_2.c0(p2)) {
                if(p1 == FileObserver.CLOSE_WRITE) {
                    if(o8.n_2.I(p2, "prefs.transaction.data", false)) {
                        // removeCallbacks drops a pending run of the update task before posting,
                        // so a burst of writes queues one run rather than several.
                        handler.removeCallbacks(task)
                        handler.post(task)
                    }
                    else if(o8.n_2.I(p2, "prefs.data", false)) {
                        // Here the pending update task is cancelled, and a file task with argument
                        // 3 runs in its place.
                        handler.removeCallbacks(task)
                        handler.post(PrefsFileTask(captured, 3))
                    }
                }
                else if(p1 == FileObserver.DELETE && o8.n_2.I(p2, "prefs.transaction.old", false)) {
                    handler.removeCallbacks(task)
                    handler.post(PrefsFileTask(captured, 4))
                }
            }
            Unit
        }
        1 -> {
            val p1 = p1 as A0.m_2
            val p2 = p2 as Float
            p1.a()
            (captured as kotlin.jvm.internal.u_2).l = p2
            Unit
        }
        2 -> {
            val p1 = p1 as Float
            val p2 = p2 as Float
            val captured = captured as G.n0_2
            q8.v_2.q(captured.e0(), null, null, G.m0_2(captured, p1, p2, null), 3)
            // This case returns true instead of Unit.
            true
        }
        3 -> {
            val p1 = p1 as W.l
            val p2 = p2 as Int
            val composer = p1 as W.p_2
            // Bit 0 of p2, and whether its low two bits differ from 2, are passed to K. The
            // content is drawn only when K returns true.
            if(composer.K(p2 and 1, (p2 and 3) != 2)) (captured as AbstractComposeView).Content(composer, 0)
            else composer.N()
            Unit
        }
        4 -> {
            val p1 = p1 as W.l
            val p2 = p2 as Int
            val composer = p1
            J.k_2.a(captured as i0.m_2, composer,
                    W.w_2.u(1))
            Unit
        }
        5 -> {
            val p1 = (p1 as g1.n_2).a
            val p2 = p2 as g1.p_2
            val captured = captured as i0.e_2
            val offset = captured.a(0L, p1, p2)
            g1.k_2(offset)
        }
        6 -> {
            val p1 = p1 as W.l
            val p2 = p2 as Int
            val composer = p1
            M.u_2.c(captured as e0.b_2, composer, W.w_2.u(7))
            Unit
        }
        7 -> {
            val p1 = p1 as W.l
            val p2 = p2 as Int
            val composer = p1 as W.p_2
            if(composer.K(p2 and 1, (p2 and 3) != 2)) {
                throw NullPointerException()
            }
            composer.N()
            Unit
        }
        8 -> {
            val p1 = p1 as Set<Any?>
            val p2 = p2 as g0.h_2
            val captured = captured as W.v0_2
            synchronized(captured.b) {
                // When the state compares below Idle, the block yields null and the ?.resumeWith
                // below is skipped.
                if(captured.t.value.compareTo(W.r0_2.Idle) < 0) {
                    null
                }
                else {
                    val c = captured.g
                    if(p1 is Y.g_2) {
                        // walk the occupied slots of the backing scatter set
                        val scatterSet = p1.l
                        val elements = scatterSet.b
                        val metadata = scatterSet.a
                        val lastIndex = metadata.size - 2
                        if(lastIndex >= 0) {
                            var i = 0
                            while(true) {
                                var slot = metadata[i]
                                // A metadata word that fails this high-bit mask test is skipped
                                // whole. Otherwise each of its bytes is checked in turn.
                                if((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // Full words give 8 slots. When i equals lastIndex, 0.inv() is
                                    // -1, and -1 ushr 31 is 1, giving 7.
                                    val count = 8 - (i - lastIndex).inv().ushr(31)
                                    for(j in 0 until count) {
                                        // A low byte under 128 has its high bit clear and marks a
                                        // slot whose element sits at index i*8+j. Shifting by 8
                                        // moves to the next slot's byte.
                                        if((slot and 0xffL) < 128L) {
                                            val any = elements[(i shl 3) + j]
                                            if(any !is g0.v_2 || any.e(1)) {
                                                c.a(any)
                                            }
                                        }
                                        slot = slot shr 8
                                    }
                                    // A partial word can only be the last one, so the scan stops
                                    // there.
                                    if(count != 8) break
                                }
                                if(i == lastIndex) break
                                i++
                            }
                        }
                    }
                    else {
                        for(v in p1) {
                            // This applies the same filter as the slot walk: a g0.v_2 passes only
                            // when e(1) is true.
                            if(v is g0.v_2 && !v.e(1)) continue
                            c.a(v)
                        }
                    }
                    // Whatever u returns is resumed with Unit by the ?. call, after the lock on
                    // captured.b is released.
                    captured.u()
                }
            }?.resumeWith(Result.success(Unit))
            Unit
        }
        9 -> {
            val p1 = p1 as Set<Any?>
            val p2 = p2 as g0.h_2
            if(p1 is Y.g_2) {
                // walk the occupied slots of the backing scatter set
                val scatterSet = p1.l
                val elements = scatterSet.b
                val metadata = scatterSet.a
                val lastIndex = metadata.size - 2
                if(lastIndex >= 0) {
                    var i = 0
                    scan@ while(true) {
                        var slot = metadata[i]
                        if((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            val count = 8 - (i - lastIndex).inv().ushr(31)
                            for(j in 0 until count) {
                                if((slot and 0xffL) < 128L) {
                                    val any = elements[(i shl 3) + j]
                                    // The labelled break ends the whole scan at the first match,
                                    // so h is called at most once per notification.
                                    if(any !is g0.v_2 || any.e(4)) {
                                        (captured as s8.c_2).h(p1)
                                        break@scan
                                    }
                                }
                                slot = slot shr 8
                            }
                            if(count != 8) break
                        }
                        if(i == lastIndex) break
                        i++
                    }
                }
            }
            else if(p1.any { it !is g0.v_2 || it.e(4) }) {
                (captured as s8.c_2).h(p1)
            }
            Unit
        }
        10 -> {
            val p1 = p1 as Set<Any?>
            val p2 = p2 as g0.h_2
            val captured = captured as g0.t_2
            val pending = captured.b
            // In this compare-and-set loop, if another thread changes pending between get and
            // compareAndSet, the merge is recomputed from the new value. A null pending value is
            // replaced by p1 itself.
            while(true) {
                val oldValue = pending.get()

                val newValue = when(oldValue) {
                    null -> p1
                    is Set<*> -> Z6.a_2.I(arrayOf(oldValue, p1))
                    is List<*> -> L6.r_2.K0(oldValue, Z6.a_2.H(p1))
                    else -> W.q_2.d("Unexpected notification")
                }

                if(pending.compareAndSet(oldValue, newValue)) {
                    if(g0.t_2.a(captured)) {
                        captured.a.invoke(D8.k_2(28, captured))
                    }
                    break
                }
            }
            Unit
        }
        11 -> {
            val p1 = p1 as i0.m_2
            var p2: i0.m_2 = p2 as i0.k_2
            val captured = captured as W.l
            // When p2 is an i0.h_2, it is replaced by a value built from its factory before being
            // passed to p1.d.
            if(p2 is i0.h_2) {
                val factory = p2.a
                val result = i0.j_2.a
                val result2 = factory.d(result, captured,
                                        0) as i0.m_2
                p2 = i0.n_2.b(captured, result2)
            }
            p1.d(p2)
        }
        12 -> {
            val p1 = p1 as Int
            val p2 = p2 as N0.p_2
            (captured as k0.d_2).h(p1, p2)
            Unit
        }
        else -> {
            val p1 = p1 as View
            val p2 = p2 as Rect
            val captured = captured as FloatingGroupLayout
            // Only views already present as keys are updated, and an untracked view is never
            // added.
            if(captured.blurInvalidateTargetViews.containsKey(p1)) {
                captured.blurInvalidateTargetViews[p1] = p2
            }
            Unit
        }
    }

}
