/*
 * Touch listener that detects pinch-scale and drag gestures on a preview panel, keeping progress
 * in a shared touch state, and then passes every event to a gesture detector. For each event it
 * computes the focus (centroid), span and angle of the pointers that stay down. Pointer changes
 * rebase the start and last values, and tracking becomes active once the span or focus leaves its
 * slop, or at once if it was already active. On moves while active, the span ratio is sent as a
 * scale, and if no scale has been sent since activation, the focus shift divided by the panel size
 * is sent as a scroll.
 */
package app.layer2;

import app.service.ServiceState;
import app.touch.TouchState;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class TouchGestureListener implements View.OnTouchListener {

    public final TouchState state;
    public final GestureDetector detector;
    public final TransitionPreviewPanel owner;

    public TouchGestureListener(TouchState state, GestureDetector detector, TransitionPreviewPanel owner) {
        this.state = state;
        this.detector = detector;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        TouchState touch = state;
        ServiceState gestureState = touch.serviceState;
        // Callbacks go to the panel taken from the service state's owner; the owner field is used
        // only for the double-tap flag.
        TransitionPreviewPanel panel = (TransitionPreviewPanel) gestureState.owner;
        event.getEventTime();
        int action = event.getActionMasked();
        int pointerCount = event.getPointerCount();
        // ACTION_UP or ACTION_CANCEL ends tracking without computing focus or span.
        boolean isEnd = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        gesture:
        {
            if (action == MotionEvent.ACTION_DOWN || isEnd) {
                // DOWN, UP and CANCEL all drop active tracking; DOWN then goes on to seed fresh
                // values.
                if (touch.active) {
                    touch.active = false;
                }
                if (isEnd) {
                    // UP and CANCEL skip all computation, but the detector below still receives
                    // them.
                    break gesture;
                }
            }
            // DOWN, POINTER_DOWN and POINTER_UP rebase all start and last values, so the
            // focus does not jump.
            boolean isPointerChange = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN;
            boolean isPointerUp = action == MotionEvent.ACTION_POINTER_UP;
            // On POINTER_UP the lifting pointer's index is excluded and the count drops by one;
            // for other actions -1 matches no index. Example: with three pointers and index 1
            // lifting, only pointers 0 and 2 are averaged.
            int actionIndex = isPointerUp ? event.getActionIndex() : -1;
            int activeCount = isPointerUp ? pointerCount - 1 : pointerCount;
            // centroid of the pointers that stay down
            float sumY = 0.0f;
            float sumX = 0.0f;
            for (int i = 0; i < pointerCount; i++) {
                if (actionIndex != i) {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                }
            }
            float count = activeCount;
            // A POINTER_UP event always carries at least two pointers, so the count here is at
            // least one.
            float focusX = sumX / count;
            float focusY = sumY / count;
            // average distance from the centroid gives the span
            float deviationX = 0.0f;
            float deviationY = 0.0f;
            for (int i = 0; i < pointerCount; i++) {
                if (actionIndex != i) {
                    deviationX += Math.abs(event.getX(i) - focusX);
                    deviationY += Math.abs(event.getY(i) - focusY);
                }
            }
            // Example: pointers at (0,0) and (100,0) give focus (50,0) and mean deviations 50 and
            // 0, so span = hypot(100, 0) = 100, the distance between them.
            float span = (float) Math.hypot(((deviationX / count) * 2.0f), ((deviationY / count) * 2.0f));
            // angle between the first two remaining pointers
            float angle;
            int first = 0;
            pairs:
            while (true) {
                if (first >= pointerCount) {
                    angle = 0.0f;
                    break;
                }
                if (actionIndex != first) {
                    for (int second = first + 1; second < pointerCount; second++) {
                        if (actionIndex != second) {
                            // atan2 yields -180..180 degrees, and adding 360 then taking mod 360
                            // maps it to 0..360. Example: first at (0,0) and second at (10,10)
                            // give atan2(-10, -10) = -135, which becomes 225.
                            angle = ((float) ((Math.toDegrees(Math.atan2(event.getY(first) - event.getY(second), event.getX(first) - event.getX(second))) + 360.0d) % 360.0d)) + 0.0f;
                            break pairs;
                        }
                    }
                }
                first++;
            }
            boolean wasActive = touch.active;
            // A pointer change ends active tracking, but wasActive stays true, so the block below
            // reactivates it at once with the rebased values and an ongoing gesture goes on
            // without a jump.
            if (wasActive && isPointerChange) {
                touch.active = false;
            }
            if (isPointerChange) {
                // Current, last and start are set alike, so the next move measures from this
                // point.
                touch.span = span;
                touch.lastSpan = span;
                touch.startSpan = span;
                touch.currentX = focusX;
                touch.lastX = focusX;
                touch.startX = focusX;
                touch.currentY = focusY;
                touch.lastY = focusY;
                touch.startY = focusY;
                touch.angle = angle;
            }
            if (!touch.active) {
                // Activates on a span change beyond spanSlop or a squared focus travel beyond
                // slopSquared; the focus test reads currentX/Y as stored by the previous move,
                // because this event's focus is stored further down. Example: start span 100 with
                // spanSlop 20 activates at a span of 125.
                if (wasActive || Math.abs(span - touch.startSpan) > touch.spanSlop || (Math.pow(touch.currentX - touch.startX, 2.0) + Math.pow(touch.currentY - touch.startY, 2.0)) > touch.slopSquared) {
                    touch.span = span;
                    touch.lastSpan = span;
                    touch.currentX = focusX;
                    touch.lastX = focusX;
                    touch.currentY = focusY;
                    touch.lastY = focusY;
                    touch.angle = angle;
                    // Activation clears moved, so scrolls are allowed again until the next scale.
                    gestureState.moved = false;
                    touch.active = true;
                }
            }
            if (action == MotionEvent.ACTION_MOVE) {
                touch.span = span;
                touch.currentX = focusX;
                touch.currentY = focusY;
                touch.angle = angle;
                if (touch.active) {
                    float lastSpan = touch.lastSpan;
                    // Ratio to the previous move's span; a last span of 0 or less gives 1, so no
                    // scale is sent. Example: last 100 and now 110 give 1.1.
                    float scale = lastSpan > 0.0f ? span / lastSpan : 1.0f;
                    if (scale != 1.0f) {
                        GestureCallback gestureCallback = panel.getListener();
                        if (gestureCallback != null) {
                            gestureCallback.onScale(scale);
                        }
                        // Once a scale is reported, scrolls are held back until tracking activates
                        // again.
                        gestureState.moved = true;
                    }
                    // Deltas are fractions of the panel size: a 54 px move on a 1080 px wide panel
                    // gives dx 0.05.
                    if ((touch.currentX - touch.lastX != 0.0f || touch.currentY - touch.lastY != 0.0f) && !gestureState.moved) {
                        GestureCallback gestureCallback = panel.getListener();
                        if (gestureCallback != null) {
                            float dx = (touch.currentX - touch.lastX) / panel.getWidth();
                            float dy = (touch.currentY - touch.lastY) / panel.getHeight();
                            gestureCallback.onScroll(new PointF(dx, dy));
                        }
                    }
                }
                // Last values update on every move, active or not, so each delta covers a single
                // event.
                touch.lastSpan = touch.span;
                touch.lastX = touch.currentX;
                touch.lastY = touch.currentY;
            }
        }
        detector.onTouchEvent(event);
        // The unmasked action equals ACTION_UP only when the final pointer is released.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.setDoubleTapped(false);
        }
        return true;
    }
}
