/*
 * Holds standalone suspend functions that run as coroutine bodies for UI, gesture, theme-saving,
 * transition and flow-sharing work. Each takes its inputs and collaborators as parameters. The
 * only state kept across calls is the caller's AtomicReference in runCancellingPrevious.
 * shareIntoState passes each command it builds on to handleSharingCommand.
 */
package app.wallpaper.coroutine

import E.d_2
import E.m_2
import G.E0_2
import G.z0_2
import W.Z_2
import W.s0_2
import android.graphics.Rect
import android.view.ScrollCaptureSession
import android.widget.EditText
import app.model.WallpaperModel
import app.transition.PolicyTransitionTask
import app.transition.TransitionController
import app.transition.TransitionTask
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer

// Moves the state to the target value unless it is already there, then reports the new value.
internal suspend fun animateToValue(
    targetValue: Any?,
    state: d_2,
    specState: Z_2,
    callbackState: Z_2,
) {
    // The check uses equals, so an equal but distinct value counts as already reached, and neither
    // the change nor the callback happens.
    if (targetValue == state.e.value) {
        return
    }
    val spec = specState.value as m_2
    d_2.c(state, targetValue, spec, null, 12)
    // A null in callbackState skips reporting without error.
    val callback = callbackState.value as ((Any?) -> Unit)?
    callback?.invoke(state.d())
}

// Runs the mutation while the controller is flagged busy; the animation is told how it ended.
internal suspend fun runMutatingSession(
    scope: q8.t_2,
    controller: G.j_2,
    mutation: E0_2,
    request: G.d_2,
) {
    val animation = controller.C
    val job = q8.v_2.k(scope.coroutineContext)
    var cancellation: CancellationException? = null
    try {
        // H is set before any work and cleared in the finally block, so it resets whether the
        // mutation finishes, throws or is cancelled.
        controller.H = true
        controller.A.e(F.T_2.Default, G.i_2(mutation, controller, request, job, null, 0))
        animation.b()
    } catch (e: CancellationException) {
        // Only a CancellationException is kept here, so animation.a receives it on cancellation
        // and receives null after normal completion or any other exception.
        cancellation = e
        throw e
    } finally {
        controller.H = false
        animation.a(cancellation)
        controller.E = false
    }
}

internal suspend fun detectPressGestures(
    scope: q8.t_2,
    pointerScope: A0.s_2,
    onPress: Function3<*, *, *, *>,
    onTap: Function1<*, *>,
) {
    // The wrapped scope is handed to the gesture loop together with both callbacks.
    val pressScope = G.Y_2(pointerScope)
    G.g0_2.c(pointerScope, z0_2(scope, onPress, onTap, pressScope, null))
}

internal suspend fun captureScrollRegion(
    capture: M0.d_2,
    session: ScrollCaptureSession,
    captureArea: Rect,
    onComplete: Consumer<Rect>,
) {
    // The Rect's edges are passed in left, top, right, bottom order, and the result is converted
    // back before it reaches the consumer.
    val captured = M0.d_2.a(
        capture,
        session,
        g1.m_2(captureArea.left, captureArea.top, captureArea.right, captureArea.bottom),
    )
    onComplete.accept(p0.z_2.q(captured))
}

// After a short delay, either asks whether to overwrite an existing theme or saves under a new name.
internal suspend fun saveOrOverwriteTheme(
    existingName: kotlin.jvm.internal.x_2<*>,
    activity: WallpaperSettingActivity,
    useDefaultName: kotlin.jvm.internal.t_2,
    nameInput: EditText,
) {
    q8.v_2.f(300L)
    // A non-null name is cast to String and offered for overwrite; otherwise a message is shown
    // first and the theme is saved directly.
    if (existingName.l != null) {
        activity.getDialogHelper().showOverwriteDialog(
            activity::overwriteTheme,
            activity::showSaveDialog,
            existingName.l as String,
        )
    } else {
        activity.getDialogHelper().showMessage(2131886210, null)
        // True picks the view model's defaultName; false saves whatever text is in nameInput,
        // which may be empty.
        if (useDefaultName.l) {
            WallpaperSettingActivity.saveTheme(activity, activity.getViewModel().defaultName.toString())
        } else {
            WallpaperSettingActivity.saveTheme(activity, nameInput.text.toString())
        }
    }
}

// Cancels and joins the previous session before running the block in a new one.
internal suspend fun runCancellingPrevious(
    scope: q8.t_2,
    factory: H0.u_2,
    current: AtomicReference<i0.p_2?>,
    block: suspend (Any?) -> Any?,
): Any? {
    val job = q8.v_2.k(scope.coroutineContext)
    val value = factory.invoke(scope)
    val session = i0.p_2(job, value)
    // getAndSet swaps in the new session atomically, so two overlapping calls each see a different
    // previous session, and only one of them can be the one to cancel it.
    val previous = current.getAndSet(session)
    if (previous != null) {
        val previousJob = previous.a
        previousJob.c(null)
        previousJob.d()
    }
    try {
        return block(session.b)
    } finally {
        // The reference is cleared only while it still holds this session. If a newer call has
        // already replaced it, compareAndSet fails and get() no longer returns this session, so
        // the loop ends and the newer session stays in place.
        while (!current.compareAndSet(session, null) && current.get() === session) {
        }
    }
}

internal suspend fun startTransitionJobs(
    model: WallpaperModel,
    policy: TransitionPolicy,
    controller: TransitionController,
) {
    // Any Number at params index 2 works; a non-number value throws ClassCastException.
    val index = (model.params.get(2) as Number).toInt()
    val dispatcher = q8.E_2.a
    val firstScope = q8.v_2.a(dispatcher)
    // Each task gets a fresh scope on the same dispatcher, so the three start concurrently. The
    // two TransitionTask calls differ only in the order of model and controller.
    val jobs = Z6.a_2.I(
        arrayOf<q8.y>(
            q8.v_2.c(firstScope, null, PolicyTransitionTask(model, policy, controller, index, null), 3),
            q8.v_2.c(q8.v_2.a(dispatcher), null, TransitionTask(model, controller, index, null), 3),
            q8.v_2.c(q8.v_2.a(dispatcher), null, TransitionTask(controller, model, index, null), 3),
        )
    )
    // Waits for the jobs one after another.
    for (job in jobs) {
        (job as q8.z_2).e0()
    }
}

internal suspend fun handleSharingCommand(
    command: t8.u_2,
    upstream: t8.d_2,
    stateFlow: t8.B_2,
    initialValue: Float?,
) {
    // Ordinal 0 collects upstream into stateFlow, 1 does nothing, and 2 writes initialValue unless
    // it is the t8.s_2.a sentinel. Any other ordinal throws.
    when (command.ordinal) {
        0 -> upstream.y(stateFlow)
        1 -> {
            // nothing to do
        }
        2 -> {
            if ((initialValue as Any?) === t8.s_2.a) {
                throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
            }
            stateFlow.g(null, initialValue)
        }
        else -> throw D2.c_2(0)
    }
}

internal suspend fun shareIntoState(
    started: t8.y,
    upstream: t8.d_2,
    stateFlow: t8.B_2,
    initialValue: Float?,
) {
    // Identity with t8.v_2.a starts collecting at once; values other than a or b go through the
    // command stream below.
    if (started === t8.v_2.a) {
        upstream.y(stateFlow)
        return
    }
    if (started !== t8.v_2.b) {
        val subscriptionCount = stateFlow.f()
        val commandSource = t8.x_2(started, null)
        val overflow = s8.a_2.SUSPEND
        val context = O6.i_2.l_2
        val commands = u8.k_2(commandSource, subscriptionCount, context, -2, overflow)
        val filter = s0_2(2, null, 1)
        // Commands built from the subscription count are filtered, then passed twice through
        // t8.s_2.c before reaching the handler.
        val distinctCommands = t8.s_2.c(t8.s_2.c(q3.l(commands, filter)))
        val handler = t8.h_2({ command: t8.u_2 ->
            handleSharingCommand(command, upstream, stateFlow, initialValue)
        }, null)
        u8.k_2(handler, distinctCommands, context, -2, overflow).w(context, 0, overflow).y(u8.o_2.l)
        return
    }
    val subscriptionCount = stateFlow.f()
    // In the t8.v_2.b case this call on the subscription count completes before upstream
    // collection begins.
    t8.s_2.f(subscriptionCount, t8.m_2(2, null))
    upstream.y(stateFlow)
}
