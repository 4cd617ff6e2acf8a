package com.talrivo.editing.views.textview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows two fingers on a view: the vector between them (currentSpanVector), how much its length
 * changed since the last event (getScaleFactor) and its turn (deltaAngle). The listener hears the
 * gesture begin, each update and its end.
 */
public class ScaleRotateHandler {
    public final Vector2D currentSpanVector = new Vector2D();
    public final Vector2D previousSpanVector = new Vector2D();
    public float deltaAngle = 0f;
    private final TwoFingerListener listener;
    private boolean inProgress = false;

    /** Overridden by the views for the calls they use; every call does nothing by default. */
    public abstract static class TwoFingerListener {
        public void onGestureBegin(View view, ScaleRotateHandler handler) {
        }

        public void onGestureUpdate(View view, ScaleRotateHandler handler) {
        }

        public void onGestureEnd(View view, ScaleRotateHandler handler) {
        }

        public void onZoomBegin(View view, ScaleRotateHandler handler) {
        }

        public void onRotateBegin(View view, ScaleRotateHandler handler) {
        }

        public void onZoomRotate(View view, ScaleRotateHandler handler) {
        }
    }

    public ScaleRotateHandler(TwoFingerListener listener) {
        this.listener = listener;
    }

    /** The span length now over the span length at the previous event (1 without a previous span). */
    public float getScaleFactor() {
        float previous = previousSpanVector.length();
        return previous > 0f ? currentSpanVector.length() / previous : 1f;
    }

    public boolean handleTouch(View view, MotionEvent event) {
        return onTouchEvent(view, event);
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            if (inProgress && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                inProgress = false;
                listener.onGestureEnd(view, this);
            }
            return false;
        }
        float spanX = event.getX(1) - event.getX(0);
        float spanY = event.getY(1) - event.getY(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                currentSpanVector.set(spanX, spanY);
                previousSpanVector.set(spanX, spanY);
                deltaAngle = 0f;
                inProgress = true;
                listener.onGestureBegin(view, this);
                listener.onZoomBegin(view, this);
                listener.onRotateBegin(view, this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) break;
                previousSpanVector.set(currentSpanVector);
                currentSpanVector.set(spanX, spanY);
                deltaAngle = Vector2D.getAngle(previousSpanVector, currentSpanVector);
                listener.onGestureUpdate(view, this);
                listener.onZoomRotate(view, this);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onGestureEnd(view, this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
