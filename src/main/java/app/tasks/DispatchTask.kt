/*
 * Runs one of twenty small UI, wallpaper-engine and I/O actions, chosen by the integer type given
 * at construction, against a receiver and a data argument whose runtime classes that type fixes.
 * run casts receiver and data to the classes its branch expects and performs the action on the
 * calling thread, so a mismatched pair fails with a ClassCastException. No state is kept between
 * runs, so one instance may be posted more than once. The caller picks the thread by where it
 * posts the runnable. Every type outside 0 to 18 falls through to the toolbar touch-area branch.
 */
package app.tasks

import android.animation.AnimatorInflater
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.app.Dialog
import android.os.RemoteCallback
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bumptech.glide.Glide
import app.model.thumbnail.BitmapImageTarget
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

import app.ui.seekbar.applyTranslationResponses
import lockscreen.PreviewHeaderListener
import helper.TransitionPolicies
import app.transition.facade.ChangeReason
import app.transition.facade.PolicyChangeEvent
import app.transition.facade.TransitionSceneFacade
import androidx.compose.ui.semantics.SemanticsNode
import app.util2.RestoreServiceTask
import app.util2.WallpaperUtils

import com.google.android.material.tabs.TabLayout
import com.samsung.android.wallpaper.live.sdk.utils.SdkLog
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperService

import metadata.constant.AnimationState

import wallpaper.motion.ContainerConfig
import wallpaper.motion.LandingStatus

import wallpaper2.RenderRunnable
import wallpaper2.ServiceActions
import wallpaper2.WallpaperEngine
import wallpaper2.WonderLandEngine

import java.io.File
import java.io.IOException
import java.util.LinkedList
import java.util.function.Consumer
import android.graphics.Rect

/**
 * The three fields are read only by run; type selects the branch and also decides how receiver and
 * data are cast, so a task must be built with a matching triple.
 */
class DispatchTask(val type: Int, val receiver: Any?, val data: Any?) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val textView = receiver as TextView
                val tf = data as Typeface
                textView.typeface = tf
            }
            1 -> {
                // The generic cast is unchecked because of erasure; a consumer of another element
                // type fails only when it uses the argument.
                val consumer = receiver as java.util.function.Consumer<Bitmap>
                val bmp = data as Bitmap
                consumer.accept(bmp)
            }
            2 -> {
                val tabLayout = receiver as TabLayout
                val tabView = data as TabLayout.TabView
                // A fresh state-list animator is inflated on each call from the tab layout's
                // context, so tab views never share one animator instance.
                val animator = AnimatorInflater.loadStateListAnimator(tabLayout.context, R.animator.sesl_tablayout_indicator)
                tabView.setStateListAnimator(animator)
                // jumpToCurrentState skips the transition into the tab's present state, so the
                // newly attached animator does not play on first attach.
                tabView.getStateListAnimator().jumpToCurrentState()
            }
            3 -> {
                val engine = receiver as WonderLandEngine
                val consumer = data as java.util.function.Consumer<TransitionSceneFacade>
                
                // The landing animator is cancelled before the status goes back to READY, so no
                // animation is left running after the reset; a null animator is skipped.
                val anim = engine.landingAnimationController as ContainerConfig
                val animator = anim.animator as ValueAnimator?
                animator?.cancel()
                anim.status = LandingStatus.READY
                
                val facade = engine.sceneFacade
                // The consumer runs only when the engine has a scene facade; otherwise it is
                // dropped without a call.
                if (facade != null) {
                    consumer.accept(facade)
                }
                
                // The render is requested after the reset and the consumer, so the next frame
                // reflects both; without a surface view nothing is requested.
                val view = engine.kotEsSurfaceView as android.opengl.GLSurfaceView?
                view?.requestRender()
            }
            4 -> {
                val service = receiver as WonderLandWallpaperReloadedService
                val engine = data as WonderLandEngine
                // A handler on the service's main looper queues the render runnable, so it runs on
                // the main thread after this task returns rather than inline.
                val handler = Handler(service.mainLooper)
                handler.post(RenderRunnable(engine, 2))
            }
            5 -> {
                val service = receiver as WonderLandWallpaperService
                val engine = data as WallpaperEngine
                // The acquire call always comes before the visibility callback, and the engine is
                // told its current visibility again rather than a changed one.
                ServiceActions.acquire(service, "WonderLandWallpaperService", 1000L)
                engine.onVisibilityChanged(engine.isVisible)
            }
            6 -> {
                val state = receiver as AnimationState
                val animator = data as ValueAnimator
                val node = state.node as Node3D
                // The animator must carry value holders named x and y with Float values; a missing
                // name yields null and the cast throws.
                val x = animator.getAnimatedValue("x") as Float
                node.transform.position.x = x
                val y = animator.getAnimatedValue("y") as Float
                node.transform.position.y = y
                // invalidate runs once after both coordinates are written, so the two changes are
                // flagged together per frame.
                node.transform.invalidate()
            }
            7 -> {
                // Builds a composite touch delegate for the view; every listener and then the callback fill it in
                val holder = receiver as TouchAreaHolder
                val callback = data as Consumer<ChildBounds>
                val view = holder.view
                val bounds = ChildBounds(view)
                
                // Listeners run in list order on the same bounds object, and the callback sees
                // their combined result last.
                for (listener in holder.listeners) {
                    listener.accept(bounds)
                }
                
                callback.accept(bounds)
            }
            8 -> {
                val event = receiver as PolicyChangeEvent
                val imageView = data as ImageView
                
                // Only a BidirectionalTransition policy gets a preview; any other policy clears
                // the image view.
                if (event.policy is BidirectionalTransition) {
                    val context = imageView.context
                    // The size is read at run time, so the view must already be laid out; a zero
                    // width or height makes createScaledBitmap throw, which the catch below logs.
                    val w = imageView.width
                    val h = imageView.height
                    
                    val uri = Uri.parse("content://com.samsung.android.app.aodservice.provider/screenshot/portrait")
                    val source = ImageDecoder.createSource(context.contentResolver, uri)
                    var bitmap: Bitmap? = null
                    try {
                        // If decoding throws, bitmap stays null; if only the scaling throws,
                        // bitmap keeps the unscaled decode.
                        bitmap = ImageDecoder.decodeBitmap(source, PreviewHeaderListener(1))
                        bitmap = Bitmap.createScaledBitmap(bitmap!!, w, h, true)
                    } catch (e: Exception) {
                        WallpaperUtils.logError("ImageLoadTask", "getAODPreviewBitmap: got error. not supported AOD device $e")
                    }
                    // Reached on success and on failure alike, so a failed load clears the view or
                    // shows the unscaled image.
                    imageView.setImageBitmap(bitmap)
                } else {
                    imageView.setImageBitmap(null)
                }
            }
            9 -> {
                // Loads the file as a bitmap into the image view
                val imageView = receiver as ImageView
                val file = data as File
                try {
                    val context = imageView.context
                    // Glide request for the file, decoded as a bitmap into the view-width target.
                    val request = Glide.with(context).asBitmap().load(Uri.fromFile(file))
                    
                    val imageTarget = BitmapImageTarget(imageView)
                    request.into(imageTarget)
                } catch (e: IllegalArgumentException) {
                    // Glide.with throws IllegalArgumentException for a context whose activity is
                    // destroyed; the load is then skipped and only logged.
                    WallpaperUtils.logDebug("PickerAdapterReloaded", e.message)
                }
            }
            10 -> {
                // Hands the activity's back-invoked dispatcher to the back dispatcher once the
                // activity is created.
                val container = receiver as ComponentActivity
                val controller = data as OnBackPressedDispatcher
                
                // If the activity is already created when the observer is added, the registry
                // replays ON_CREATE to it, so a late registration still hands the dispatcher over;
                // later events pass through the check without effect.
                val registry = container.lifecycle
                val callback = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_CREATE) {
                        controller.setOnBackInvokedDispatcher(container.onBackInvokedDispatcher)
                    }
                }
                registry.addObserver(callback)
            }
            11 -> {
                val callback = receiver as RemoteCallback
                val resultData = data as Bundle
                // The bundle is sent to the other side of the callback as given.
                callback.sendResult(resultData)
            }
            12 -> {
                val list = receiver as ArrayList<RestoreServiceTask>
                val file = data as File
                // Each run appends a new task, so running twice for one file adds two entries.
                list.add(RestoreServiceTask(file, true))
            }
            13 -> {
                // Waits for the writer to finish; on timeout the read end of the pipe is closed
                val finishedFlag = receiver as BooleanArray
                val pipe = data as Array<ParcelFileDescriptor>
                
                // The array is both lock and monitor; the first check skips the wait when the
                // writer finished earlier, and the second runs after a notify on the array, the
                // ten-second timeout or an interrupt.
                synchronized(finishedFlag) {
                    if (finishedFlag[0]) {
                        return
                    }
                    try {
                        (finishedFlag as Object).wait(10000L)
                    } catch (e: InterruptedException) {
                    }
                    if (finishedFlag[0]) {
                        return
                    }
                }
                // Reached only while the flag is still false, which covers an interrupted wait as
                // well as a timeout.
                SdkLog.i("BitmapUtils", "encodeBitmapToPipe: observer: timeout. closing read pfd forcefully")
                
                try {
                    // Closing the read end breaks the pipe for the writer; a close error is logged
                    // and not rethrown.
                    pipe[0].close()
                } catch (e: IOException) {
                    SdkLog.e("BitmapUtils", "encodeBitmapToPipe: observer: e=$e")
                }
            }
            14 -> {
                val dialog = receiver as Dialog
                val runnable = data as Runnable
                
                try {
                    // finally dismisses the dialog even if the runnable throws; the exception
                    // still leaves run afterwards.
                    runnable.run()
                } finally {
                    dialog.dismiss()
                }
            }
            15 -> {
                // The translated texts go to the view's current semantics nodes.
                val nodes = receiver as Map<Int, SemanticsNode>
                val responseList = data as LongSparseArray<*>
                applyTranslationResponses(nodes, responseList)
            }
            16 -> {
                // A delayed resume: the continuation resumes in place on the dispatcher's thread.
                val target = receiver as CancellableContinuation<Unit>
                val dispatcher = data as CoroutineDispatcher
                // resumeUndispatched resumes the continuation on the current thread without
                // posting through the dispatcher; a continuation already cancelled ignores the
                // resume.
                @OptIn(ExperimentalCoroutinesApi::class)
                with(target) { dispatcher.resumeUndispatched(Unit) }
            }
            17 -> {
                val tagHolder = receiver as ViewTagHolder
                val views = data as Array<View>
                
                // A key of -1 turns its step off; when both keys are set the stamp is written
                // before the clear, so with equal keys the tag ends null, and nanoTime is read per
                // view, so stamps differ slightly.
                if (tagHolder.setTagKey != -1) {
                    for (view in views) {
                        view.setTag(tagHolder.setTagKey, System.nanoTime())
                    }
                }
                if (tagHolder.clearTagKey != -1) {
                    for (view in views) {
                        view.setTag(tagHolder.clearTagKey, null)
                    }
                }
            }
            18 -> {
                val reporter = receiver as TransitionPolicies
                val context = data as Context
                // update is called with the same fixed reason on every run.
                reporter.update(ChangeReason.AOD_SETTING)
            }
            else -> {
                // Extends the touch areas of the navigation button and the visible action menu items
                val toolbar = receiver as Toolbar
                val parent = data as ViewGroup
                
                // One composite delegate collects every extended area and is installed below only
                // if at least one child was added.
                val bounds = ChildBounds(parent)
                var hasBounds = false
                val isRtl = toolbar.layoutDirection == View.LAYOUT_DIRECTION_RTL
                
                val navButton = toolbar.navigationView
                // Only a navigation button that the toolbar lays out (its own, not gone) counts.
                if (navButton != null && navButton.parent === toolbar && navButton.visibility != View.GONE) {
                    val top = navButton.top
                    // Vertical spacing is the gap from each button edge to the parent edge; in a
                    // 56-pixel parent with the button spanning 4 to 52, the spacing is 4 above and
                    // 4 below.
                    val bottom = parent.height - navButton.bottom
                    var left = 0
                    var right = 0

                    // The horizontal extension, the minimum touch-size dimension, goes on the side
                    // after the button in reading order: left in RTL, right otherwise.
                    if (isRtl) {
                        left = toolbar.resources.getDimensionPixelOffset(R.dimen.sesl_toolbar_expand_button_min_touch_size)
                    } else {
                        right = toolbar.resources.getDimensionPixelOffset(R.dimen.sesl_toolbar_expand_button_min_touch_size)
                    }
                    val spacing = Rect(left, top, right, bottom)
                    bounds.setBounds(navButton, spacing)
                    hasBounds = true
                }

                var menuView: View? = null
                // Only the first ActionMenuView child is used; a parent without one skips the menu
                // items.
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    if (child is ActionMenuView) {
                        menuView = child
                        break
                    }
                }
                
                if (menuView != null && menuView.visibility == View.VISIBLE) {
                    val actionMenuView = menuView as ViewGroup
                    val count = actionMenuView.childCount
                    for (i in 0 until count) {
                        val item = actionMenuView.getChildAt(i)
                        if (item.visibility == View.VISIBLE) {
                            // Half the item's measured width is the spacing above and below; a
                            // 48-pixel item gets 24 on each side.
                            val width = item.measuredWidth / 2
                            val isTextVisible = if (item is ActionMenuItemView) item.hasText() else false
                            var leftPadding = 0
                            var rightPadding = 0
                            // Only the first item, when it shows no text, also gets that half
                            // width on its leading side: left in LTR, right in RTL; a child that
                            // is not an ActionMenuItemView counts as showing no text.
                            if (i == 0 && !isTextVisible) {
                                if (isRtl) rightPadding = width else leftPadding = width
                            }
                            val spacing = Rect(leftPadding, width, rightPadding, width)
                            bounds.setBounds(item, spacing)
                            hasBounds = true
                        }
                    }
                }
                
                // Setting touchDelegate replaces any delegate the parent had; when nothing
                // qualified, the existing delegate is left alone.
                if (hasBounds) {
                    parent.touchDelegate = bounds
                }
            }
        }
    }
}
