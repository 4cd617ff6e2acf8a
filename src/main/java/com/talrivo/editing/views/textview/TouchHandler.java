/*
 * Routes touches on a text element and its two edge images into the element's own gesture state.
 * When another element is selected, events go to the element's EventCallback, and only touches
 * inside still feed its tap detector. Otherwise a single finger follows a down, move, up sequence:
 * ACTION_DOWN picks a Mode and records start offsets, ACTION_MOVE hands that mode to onTouchMove,
 * and ACTION_UP resets it. Two fingers go to the rotate/scale helper. All state is held in the
 * WrappingTextView's public fields and the static AppConstants selection fields.
 */
package com.talrivo.editing.views.textview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talrivo.pojos.ElementType;

import app.asset.AppConstants;
import app.view.text.StickerTextView;

public final class TouchHandler implements View.OnTouchListener {
    /**
     * Declared as the base class so the handler can reach its public gesture fields, while the
     * constructor accepts only a StickerTextView.
     */
    public final WrappingTextView textView;

    public TouchHandler(StickerTextView textView) {
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A selectedIndex of -1 means nothing is selected. Forwarding happens only when another
        // element holds the selection and a callback is set. With controls hidden the event is
        // consumed only if it lands inside, so touches outside reach onTouchEvent; with controls
        // shown it falls through to normal handling.
        if (AppConstants.selectedIndex!=-1 && (AppConstants.selectedIndex != textView.getId())) {
            if (textView.eventCallback != null) {
                textView.eventCallback.onTouchForwarded(event);
                if (textView.isTouchInside(event)) {
                    textView.gestureDetector.onTouchEvent(event);
                    if (!textView.controlsShown)
                        return true;
                }
                if (!textView.controlsShown)
                    return false;
            }
        }

        // Edge drags are clamped to this limit: the widest content width plus 130 px.
        textView.maxWidth = (int) textView.getMaxContentWidth() + 130;
        View parent = (View) textView.getParent();

        // Returning false lets Android pass the event on to the view's own onTouchEvent.
        if (this.textView.gestureActive)
            return false;

        if(AppConstants.selectedElementType!= ElementType.NONE && AppConstants.selectedElementType!= ElementType.TEXT)
            return false;

        textView.gestureActive = false;

        PinchZoomTextView tv = textView.getMainView();
        // Sizes are updated before hit tests and width maths read them.
        textView.updateSize();

        textView.gestureDetector.onTouchEvent(event);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.self.getLayoutParams();
        if (textView.controlsShown) {
            if (event.getPointerCount() == 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        textView.recordTouchStart(event);
                        Rect vFlipRect = new Rect();
                        textView.leftEdgeView.getGlobalVisibleRect(vFlipRect);
                        // Raw pointer coordinates and global visible rects are both in screen
                        // space, so they can be compared directly.
                        if (vFlipRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            textView.mode = WrappingTextView.Mode.LEFT_WRAP;
                            // Line breaks become spaces unless newlinesStripped is set, so the
                            // width drag re-wraps the text freely.
                            if (textView.newlinesStripped == false) {
                                String newText = textView.getMainView().getText().toString().replaceAll("\n", " ");
                                textView.getMainView().setText(newText);
                            }
                            // This break skips the right-edge test, so a touch over both edge
                            // images takes left wrap.
                            break;
                        }
                        Rect hFlipRect = new Rect();
                        textView.rightEdgeView.getGlobalVisibleRect(hFlipRect);
                        if (hFlipRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            textView.mode = WrappingTextView.Mode.RIGHT_WRAP;
                            if (textView.newlinesStripped == false) {
                                String newText = textView.getMainView().getText().toString().replaceAll("\n", " ");
                                textView.getMainView().setText(newText);
                            }
                        } else if (textView.getId() == AppConstants.selectedIndex) {
                            textView.mode = WrappingTextView.Mode.DRAG;
                        } else if ((textView.getTag()).equals("iv_scale")) {
                            textView.mode = WrappingTextView.Mode.SCALE;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        WrappingTextView col = textView;
                        col.onTouchMove(
                                parent,
                                event,
                                col.mode
                        );
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        textView.onTouchUp();
                    }
                }
            }
            // A two-finger event skips the switch above and goes only to the rotate/scale helper.
            if (event.getPointerCount() == 2) {
                textView.rotateScaleHelper.onTouchEvent(textView, event);
                return true;
            }
        }
        return true;
    }
}
