/*
 * Frames a text view supplied by a subclass (getMainView) with a border, two edge images and two
 * round handles, and lets the user drag it, resize its width from either edge, and pinch to scale
 * and rotate it. Touches arrive through TouchHandler or onTouchEvent: ACTION_DOWN picks a Mode and
 * records start values, ACTION_MOVE applies onTouchMove for that mode, and ACTION_UP runs
 * onTouchUp. Two-finger events go to ScaleRotateHandler, whose ScaleRotateListener sets scale and
 * snapped rotation. Selection is shared through static AppConstants fields. A GestureDetector
 * reports taps to the TextCallback, and subclasses recompute their layout through updateWrapBounds
 * and refreshLayout, which the border calls on every draw.
 */
package com.talrivo.editing.views.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.talrivo.R;
import com.talrivo.pojos.Data;
import com.talrivo.pojos.ElementType;

import androidx.core.content.ContextCompat;
import app.asset.AppConstants;
import app.view.text.StickerTextView;
import app.view.text.TextCallback;

abstract public class WrappingTextView
        extends FrameLayout
        implements ScaleGestureDetector.OnScaleGestureListener{
    /**
     * Alias for this, used wherever the code reads this view's own layout params or size.
     */
    public final WrappingTextView self = this;
    /**
     * Set on ACTION_DOWN, or to ZOOM when a two-finger gesture begins; onTouchUp returns it to
     * NONE.
     */
    public Mode mode = Mode.NONE;
    public BorderView borderView;
    public LeftHandleView leftHandle;
    public RightHandleView rightHandle;
    public ImageView leftEdgeView;
    public ImageView rightEdgeView;
    public ScaleRotateHandler rotateScaleHelper;
    public TextCallback selectListener;
    /**
     * Centre guides shown while a drag is snapped to the parent's middle. resetControls and
     * onTouchUp use them without null checks, so both must be assigned before a gesture ends.
     */
    public View horizontalGuide;
    public View verticalGuide;
    public ElementType elementType = ElementType.TEXT;
    /**
     * Sizes in dp. dpToPx converts them for the initial layout size and for the onScale bounds.
     */
    public int defaultWidth = 200, defaultHeight = 200;
    public String text = "";
    /**
     * While true, TouchHandler passes events on, double taps are ignored, and the rotate/scale
     * update works from the start values. onGestureEnd and onTouchUp clear it.
     */
    public boolean gestureActive = false;
    /**
     * Pinch scale is clamped to this range in onGestureUpdate.
     */
    public float minScale = 0.1f;
    public float maxScale = 15.f;
    public GestureDetector gestureDetector;
    public EventCallback eventCallback = null;
    public int padding = 20;
    /**
     * Bounds for edge resizing. Each touch start sets minWidth to the minimum content width plus
     * 110, and each touch sets maxWidth to the maximum content width plus 130.
     */
    public int minWidth = 150, maxWidth = 100;
    public Data data = null;
    public Data savedData = null;
    public boolean newlinesStripped = false;
    /**
     * Set on ACTION_DOWN: the raw pointer position minus the layout margins, and the view width at
     * that moment. onTouchMove measures the finger's travel against them.
     */
    public int dragOffsetX, dragOffsetY, startWidth;
    public double startRotation = 0;
    public double startScale = 0;
    /**
     * True while the last drag step locked that axis to the parent's centre. The next step then
     * doubles the pointer delta.
     */
    public boolean snappedHorizontally = false, snappedVertically = false;
    public boolean controlsShown = false;
    /**
     * Previous raw pointer position, used for the drag delta; it stays -1 until the first
     * ACTION_DOWN.
     */
    public float lastRawX = -1f, lastRawY = -1f;
    /**
     * Running product of pinch factors from onScale, clamped to [1, 4].
     */
    public float accumulatedScale = 1.0f;
    public float lastScaleFactor = 0f;

    /**
     * Scales dp by densityDpi/160 and truncates. For example, 200 dp at 480 dpi gives 600 px.
     */
    public static int dpToPx(float dp, Context context){
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / 160f);
        return (int) px;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The cast to StickerTextView only succeeds when the concrete class is one; any other subclass
     * throws here.
     */
    @SuppressLint("ClickableViewAccessibility")
    public WrappingTextView(AppCompatActivity activity) {
        super(activity);

        TouchHandler touchListener = new TouchHandler(
                (StickerTextView) this
        );

        borderView = new BorderView(activity);
        leftEdgeView = new ImageView(activity);
        rightEdgeView = new ImageView(activity);
        leftHandle = new LeftHandleView(activity);
        rightHandle = new RightHandleView(activity);

        leftEdgeView.setImageResource(R.drawable.circle);
        rightEdgeView.setImageResource(R.drawable.circle);

        borderView.setTag("iv_border");
        leftEdgeView.setTag("iv_left_edge");
        rightEdgeView.setTag("iv_right_edge");

        int width = dpToPx(defaultWidth, getContext());
        int height = dpToPx(defaultHeight, getContext());
        // The main view's measured size replaces the dp default only when it is already positive.
        width = (getMainView().getWidth() > 0) ?
                getMainView().getWidth() : width;
        height = (getMainView().getHeight() > 0) ?
                getMainView().getHeight() : height;
        FrameLayout.LayoutParams poslp =
                new FrameLayout.LayoutParams(width, height);
        poslp.gravity = Gravity.CENTER;
        // The text fills the width and wraps its height, inset by padding (20 px) on every side.
        FrameLayout.LayoutParams mainviewlp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        mainviewlp.setMargins(padding, padding, padding,
                padding);
        mainviewlp.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
        // The edge images are 40 px strips pinned to the start and end. The handle and border
        // onDraw methods later move them with setX and setY.
        FrameLayout.LayoutParams lp1=
                new FrameLayout.LayoutParams(
                        40,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
        lp1.gravity= Gravity.START | Gravity.CENTER_VERTICAL;
        FrameLayout.LayoutParams lp2=
                new FrameLayout.LayoutParams(
                        40,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
        lp2.gravity= Gravity.END | Gravity.CENTER_VERTICAL;

        // The children are added in this order, so the edge images draw above the handles, which
        // draw above the border and the text.
        setLayoutParams(poslp);
        addView(getMainView(), mainviewlp);
        addView(borderView, lp);
        addView(leftHandle, lp);
        addView(rightHandle, lp);
        addView(leftEdgeView, lp1);
        addView(rightEdgeView, lp2);
        getMainView().setPadding(padding, 0,
                padding, 0);
        leftEdgeView.setPadding(padding/2, 0,
                padding/2, 0);
        rightEdgeView.setPadding(padding/2, 0,
                padding/2, 0);
        // The same listener serves this view and both edge images, so a touch that starts on an
        // edge reaches the same mode logic.
        rotateScaleHelper = new ScaleRotateHandler(new ScaleRotateListener());
        setOnTouchListener(touchListener);
        gestureDetector = new GestureDetector(
                getContext(),
                new TextGestureListener()
        );
        leftEdgeView.setOnTouchListener(touchListener);
        rightEdgeView.setOnTouchListener(touchListener);
    }

    /**
     * Counter-scales the edge images and handles by 1/scale so their size on screen stays roughly
     * fixed. It applies only when the inverse lies in [0.1, 10]. For example, a view scale of 2
     * gives handles at 0.5; outside that range the handles keep their previous scale.
     */
    public final void updateHandleScale(float scale) {
        float inverseScale = 1.f / scale;
        if (inverseScale <= 10.f && inverseScale >= 0.1) {
            leftEdgeView.setScaleX(inverseScale);
            leftEdgeView.setScaleY(inverseScale);
            rightEdgeView.setScaleX(inverseScale);
            rightEdgeView.setScaleY(inverseScale);
            leftHandle.setScaleX(inverseScale);
            leftHandle.setScaleY(inverseScale);
            rightHandle.setScaleX(inverseScale);
            rightHandle.setScaleY(inverseScale);
        }
        if (inverseScale > 0.1 && inverseScale < 0.05) {
            float maxScale = 0.05f;
            if (inverseScale < 0.05 && inverseScale > 0.03)
                maxScale = 0.05f;
            else if (inverseScale < 0.03 && inverseScale > 0.01)
                maxScale = 0.04f;
            else
                maxScale = 0.03f;
            leftEdgeView.setScaleX(maxScale);
            leftEdgeView.setScaleY(maxScale);
            rightEdgeView.setScaleX(maxScale);
            rightEdgeView.setScaleY(maxScale);
            leftHandle.setScaleX(maxScale);
            leftHandle.setScaleY(maxScale);
            rightHandle.setScaleX(maxScale);
            rightHandle.setScaleY(maxScale);
        }
    }

    /**
     * Hit test in screen coordinates against this view and each edge image. The edges can stick
     * out past the frame and still count as inside.
     */
    public final boolean isTouchInside(MotionEvent event) {
        Rect corner = new Rect();
        this.getGlobalVisibleRect(corner);

        Rect rectVFlip = new Rect();
        leftEdgeView.getGlobalVisibleRect(rectVFlip);

        Rect rectHFlip = new Rect();
        rightEdgeView.getGlobalVisibleRect(rectHFlip);

        if (corner.contains((int)event.getRawX(),(int)event.getRawY())
                || rectVFlip.contains((int)event.getRawX(),(int)event.getRawY())
                || rectHFlip.contains((int)event.getRawX(),(int)event.getRawY())) {
            return true;
        }
        return false;
    }

    public abstract PinchZoomTextView getMainView();

    /**
     * Shrinks the layout width so it exceeds the main view's width by at most 50 px; this method
     * never widens it. For example, a layout width of 500 with text 400 wide loses 50, giving 450.
     * The height is always the text height plus 80.
     */
    public final void updateSize(
    ) {
        View v = getMainView();
        maxWidth=(int)getMaxContentWidth()+130;
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams)this.getLayoutParams();
        if (getLayoutParams().width - v.getWidth() > 50) {
            int wDecrease = (getLayoutParams().width -
                    v.getWidth() - 50);
            getLayoutParams().width -= wDecrease;
        }

        getLayoutParams().height = v.getHeight() + 80;
        refreshLayout();
        requestLayout();
        invalidate();
    }

    /**
     * Must run on ACTION_DOWN before any move, because onTouchMove reads lastRaw, dragOffset,
     * startWidth and minWidth from here.
     */
    public final void recordTouchStart(MotionEvent event) {
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams)self.getLayoutParams();
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();

        minWidth = (int) (getMinContentWidth() + 110f);
        dragOffsetX = (int) (event.getRawX()
                - lp.leftMargin);
        dragOffsetY = (int) (event.getRawY()
                - lp.topMargin);
        startWidth = self.getWidth();
        final int startHeight = self.getHeight();
        Resources resources = getResources();
        final int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = 0;

        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Restores the idle look with controls: guides gone, round handles invisible, border and edge
     * images visible.
     */
    public final void resetControls(){
        verticalGuide.setVisibility(GONE);
        horizontalGuide.setVisibility(GONE);
        leftHandle.setVisibility(INVISIBLE);
        rightHandle.setVisibility(INVISIBLE);
        borderView.setVisibility(VISIBLE);
        leftEdgeView.setVisibility(VISIBLE);
        rightEdgeView.setVisibility(VISIBLE);
    }

    /**
     * Shows only the edge image and round handle of the side being dragged; the border is left
     * untouched.
     */
    public final void setActiveHandle(ImageView handle) {
        leftHandle.setVisibility(handle == leftEdgeView ? VISIBLE : INVISIBLE);
        rightHandle.setVisibility(handle == rightEdgeView ? VISIBLE : INVISIBLE);
        leftEdgeView.setVisibility(handle == leftEdgeView ? VISIBLE : INVISIBLE);
        rightEdgeView.setVisibility(handle == rightEdgeView ? VISIBLE : INVISIBLE);
    }

    /**
     * Hook called after every wrap-resize move step.
     */
    public void onResized(){ }

    public final void setControlsShown(boolean shown) {
        controlsShown = shown;
        setControlItemsHidden(!controlsShown);
        invalidate();
    }

    /**
     * Showing controls still keeps the round handles invisible; they appear only through
     * setActiveHandle during an edge drag.
     */
    public void setControlItemsHidden(boolean hide) {
        if (hide) {
            leftHandle.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            borderView.setVisibility(INVISIBLE);
            leftEdgeView.setVisibility(INVISIBLE);
            rightEdgeView.setVisibility(INVISIBLE);
        }
        else {
            leftHandle.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            borderView.setVisibility(VISIBLE);
            leftEdgeView.setVisibility(VISIBLE);
            rightEdgeView.setVisibility(VISIBLE);
        }
    }

    /**
     * updateWrapBounds and refreshLayout run after drags, on touch up and on every border draw.
     * The two content widths feed minWidth and maxWidth.
     */
    public abstract void updateWrapBounds();

    public abstract float getMinContentWidth();

    public abstract float getMaxContentWidth();

    public abstract void refreshLayout();

    /**
     * Returning true accepts the scale gesture, so the detector goes on to call onScale.
     */
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) { }

    public enum Mode{
        NONE,
        DRAG,
        SCALE,
        LEFT_WRAP,
        RIGHT_WRAP,
        ZOOM
    }

    /**
     * onTouchForwarded receives events while another element is selected. onTapOutside receives
     * confirmed single taps that did not select this text.
     */
    public interface EventCallback{
        void onTouchForwarded(MotionEvent event);
        void onTapOutside(MotionEvent event);
    }

    public View getBorderView() {
        return borderView;
    }

    public View getImageViewLeftEdge() {
        return leftEdgeView;
    }

    public View getImageViewRightEdge() {
        return rightEdgeView;
    }

    public void setEventCallbackListener(EventCallback eventCallbackListener){
        this.eventCallback = eventCallbackListener;
    }

    public final class TextGestureListener
            extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        /**
         * A tap inside with controls hidden reports onFontChosen and is consumed. Any other
         * confirmed tap, including one inside while controls are shown, goes to onTapOutside.
         */
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            if (!controlsShown && isTouchInside(e)) {
                if (selectListener != null)
                    selectListener.onFontChosen(text);
                return true;
            }

            if (eventCallback != null)
                eventCallback.onTapOutside(e);
            return false;
        }

        /**
         * Reports onTextEdited only while controls are shown and no gesture is active. It always
         * returns false.
         */
        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            if (controlsShown && !gestureActive) {
                if (selectListener != null)
                    selectListener.onTextEdited(text);
            }
            return false;
        }
    }

    public void setOnSelectListener(TextCallback listener){
        this.selectListener = listener;
    }

    public final class LeftHandleView extends View {
        public final Paint paint = new Paint();
        public final Rect bounds = new Rect();
        public LeftHandleView(AppCompatActivity context) {
            super(context);
        }

        @Override
        public final void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams)getLayoutParams();
            // The bounds hug the text view, 8 px in from each side; the handle's layout params
            // have no margins, so these subtract zero. For example, text spanning 20 to 380 gives
            // bounds 28 to 372.
            bounds.left = getMainView().getLeft() -
                    lp.leftMargin + 8;
            bounds.right = getMainView().getRight() -
                    lp.rightMargin - 8;
            int extra_height = 5;
            // Short text, 50 px tall or less, gets extra vertical room. The default is 5, but when
            // scaled below 1 it is 70 minus the scaled height: at scale 0.5 with height 40 that is
            // 50, so 25 px above and below.
            if (WrappingTextView.this.getScaleX() < 1.0f)
                extra_height = (int) (70f - (WrappingTextView.this.getScaleX() * getMainView().getHeight()));
            bounds.top = (getMainView().getHeight() > 50) ?
                    getMainView().getTop() - lp.topMargin :
                    getMainView().getTop() - extra_height/2;
            bounds.bottom = (getMainView().getHeight() > 50) ?
                    getMainView().getBottom() - lp.bottomMargin :
                    getMainView().getBottom() + extra_height/2;
            // Centres each edge image on the left and right bound at mid-height.
            leftEdgeView.setX(bounds.left - (leftEdgeView.getWidth() >> 1));
            leftEdgeView.setY(bounds.centerY() - (rightEdgeView.getHeight() >> 1));
            rightEdgeView.setX(bounds.right - (rightEdgeView.getWidth() >> 1));
            rightEdgeView.setY(bounds.centerY() - (rightEdgeView.getHeight() >> 1));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(ContextCompat.getColor(getContext(),R.color.purple_special));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            float x = bounds.centerX();

            // At scale 1 this radius is half the bounds width, so the 30 px circle sits on the
            // left bound. With bounds 28 to 372, centre 200 minus 172 gives 28.
            float radius = bounds.width() * WrappingTextView.this.getScaleX() / 2;
            float y = bounds.centerY();
            float handleRadius = 30;
            canvas.drawCircle(x - radius, y, handleRadius, paint);
        }

    }

    public final class RightHandleView extends View {
        public final Paint paint = new Paint();
        public final Rect bounds = new Rect();

        public RightHandleView(AppCompatActivity context) {
            super(context);
            Paint paint = new Paint();
        }

        @Override
        public final void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams)getLayoutParams();
            bounds.left = getMainView().getLeft() -
                    lp.leftMargin + 8;
            bounds.right = getMainView().getRight() -
                    lp.rightMargin - 8;
            int extra_height = 5;
            if (WrappingTextView.this.getScaleX() < 1.0f)
                extra_height = (int) (70f - (WrappingTextView.this.getScaleX() * getMainView().getHeight()));
            bounds.top = (getMainView().getHeight() > 50) ?
                    getMainView().getTop() - lp.topMargin :
                    getMainView().getTop() - extra_height/2;
            bounds.bottom = (getMainView().getHeight() > 50)?
                    getMainView().getBottom() - lp.bottomMargin :
                    getMainView().getBottom() + extra_height/2;
            leftEdgeView.setX(bounds.left - (leftEdgeView.getWidth() >> 1));
            leftEdgeView.setY(bounds.centerY() - (rightEdgeView.getHeight() >> 1));
            rightEdgeView.setX(bounds.right - (rightEdgeView.getWidth() >> 1));
            rightEdgeView.setY(bounds.centerY() - (rightEdgeView.getHeight() >> 1));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.purple_special));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            float x = bounds.centerX();
            // Mirrors the left handle: at scale 1 the circle sits on the right bound, centre plus
            // half the width.
            float radius = bounds.width() * WrappingTextView.this.getScaleX()/2;
            float y = bounds.centerY();
            float handleRadius = 30;
            canvas.drawCircle(x + radius, y, handleRadius, paint);
        }
    }

    public final class BorderView extends View {
        public final RectF bounds = new RectF();
        public final Paint paint = new Paint();

        public BorderView(AppCompatActivity context) {
            super(context);
        }

        @Override
        public final void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams)getLayoutParams();
            bounds.left = getMainView().getLeft() -
                    lp.leftMargin + 8;
            bounds.right = getMainView().getRight() -
                    lp.rightMargin - 8;
            int extra_height = 5;
            if (WrappingTextView.this.getScaleX() < 1.0f)
                extra_height = (int) (70f - (WrappingTextView.this.getScaleX() * getMainView().getHeight()));
            bounds.top = (getMainView().getHeight() > 50) ?
                    getMainView().getTop() - lp.topMargin :
                    getMainView().getTop() - extra_height/2;
            bounds.bottom = (getMainView().getHeight() > 50) ?
                    getMainView().getBottom() - lp.bottomMargin :
                    getMainView().getBottom() + extra_height/2;
            leftEdgeView.setX(bounds.left - (leftEdgeView.getWidth() >> 1));
            leftEdgeView.setY(bounds.centerY() - (rightEdgeView.getHeight() >> 1));
            rightEdgeView.setX(bounds.right - (rightEdgeView.getWidth() >> 1));
            rightEdgeView.setY(bounds.centerY() - (rightEdgeView.getHeight() >> 1));
            paint.setAntiAlias(true);
            paint.setDither(true);

            // Keep the border's on-screen thickness independent of the view's scale
            float borderSize;
            // Both branches come to 2 × density / scaleX. At scale 2 and density 3 the stroke is 3
            // px, which the view's scale draws as 6 px, the same as at scale 1.
            if (WrappingTextView.this.getScaleX() >= 1.0f)
                borderSize = 2.f * Resources.getSystem().getDisplayMetrics().density / WrappingTextView.this.getScaleX();
            else {
                float multiplier = (1.f / WrappingTextView.this.getScaleX());
                borderSize = 2.f * Resources.getSystem().getDisplayMetrics().density * multiplier;
            }
            paint.setStrokeWidth(borderSize);
            paint.setColor(ContextCompat.getColor(getContext(),R.color.design_default_color_background_darker));
            paint.setStyle(Paint.Style.STROKE);
            float cornerRadius = borderSize;
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            // Runs on every border redraw, so the subclass layout follows any size or scale
            // change.
            updateWrapBounds();
            refreshLayout();
        }
    }

    public final class ScaleRotateListener
            extends ScaleRotateHandler.TwoFingerListener{
        public final Vector2D startVector = new Vector2D();

        @Override
        public final void onGestureBegin(View view, ScaleRotateHandler h) {
            float deltaAngle = h.deltaAngle; // Unused
            // Captures the span vector, rotation and scale at gesture start, for measuring the
            // angle and for the gestureActive path.
            startVector.set(h.currentSpanVector);
            startRotation = view.getRotation();
            startScale = view.getScaleX();
            leftHandle.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            borderView.setVisibility(INVISIBLE);
            leftEdgeView.setVisibility(INVISIBLE);
            rightEdgeView.setVisibility(INVISIBLE);
            mode = Mode.ZOOM;
        }

        @Override
        public final void onGestureUpdate(View view, ScaleRotateHandler h) {
            float scale = (float) h.getScaleFactor();
            float deltaAngle = Vector2D.getAngle(startVector, h.currentSpanVector);

            final int lineCount = getMainView().getLineCount();
            final float textSize = getMainView().getTextSize();
            // Scale is normally applied incrementally to the current scaleX; with gestureActive it
            // is taken from the start scale instead. In both cases the result is clamped to [0.1,
            // 15].
            float newScale = scale * view.getScaleX();
            if (gestureActive) {
                newScale = (float)(startScale * scale);
            }
            newScale = Math.max(minScale, Math.min(maxScale, newScale));
            // A new scale is rejected if it would make the text too small: the scaled height must
            // exceed 60 px for one line, or 35 px per line. For example, 3 lines need more than
            // 105, so a height of 100 at scale 1 is refused.
            if (view.getHeight() * newScale > (lineCount == 1 ? 60f : lineCount * 35f)) {
                view.setScaleX(newScale);
                view.setScaleY(newScale);
                updateHandleScale(newScale);
            }

            // Normalises the angle into [0, 360). For example, -30 becomes 330, and 200 becomes
            // -160 and then 200.
            float newAngle = getRotation() + deltaAngle;
            if (gestureActive)
                newAngle = (float)(startRotation + deltaAngle);

            if (newAngle > 180f) newAngle -= 360f;
            else if (newAngle < -180f) newAngle += 360f;
            if (newAngle < 0f) newAngle += 360f;
            // Snap to the nearest multiple of 45 degrees when close to it
            float snapTo = newAngle;
            // The windows are 4 degrees either side of each multiple of 45, except 211 to 229
            // around 225. For example, 43 becomes 45, while 100 is kept.
            if ((newAngle < 4f) || (newAngle > 356f))
                snapTo = 0f;
            else if (newAngle > 41f && newAngle < 49f)
                snapTo = 45f;
            else if (newAngle > 86f && newAngle < 94f)
                snapTo = 90f;
            else if (newAngle > 131f && newAngle < 139f)
                snapTo = 135f;
            else if (newAngle > 176f && newAngle < 184f)
                snapTo = 180f;
            else if (newAngle > 211f && newAngle < 229f)
                snapTo = 225f;
            else if (newAngle > 266f && newAngle < 274f)
                snapTo = 270f;
            else if (newAngle > 311f && newAngle < 319f)
                snapTo = 315f;

            // Duration 0 makes the animator apply the rotation immediately.
            animate()
                    .rotation(snapTo)
                    .setDuration(0)
                    .start();
            AppConstants.isReady=true;
        }

        @Override
        public final void onGestureEnd(View view, ScaleRotateHandler h) {
            // Controls come back as soon as the fingers lift. mode stays ZOOM until onTouchUp.
            resetControls();
            gestureActive = false;
        }
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Resizes the layout, not the scale, and only while both new sides stay inside the bounds.
        // For 200 dp at 480 dpi (600 px) the bounds are min(100, 300) = 100 and min(1080, 1800) =
        // 1080, both exclusive; a step that would leave them is dropped.
        int mDefaultStickerWidth = dpToPx(defaultWidth, getContext());
        int mDefaultStickerHeight = dpToPx(defaultHeight, getContext());

        float scaleFactor = detector.getScaleFactor();

        int tempWidth = (int) (getWidth() * scaleFactor);
        int tempHeight = (int) (getHeight() * scaleFactor);
        if (tempWidth > Math.min(100, mDefaultStickerWidth / 2) && tempHeight > Math.min(100, mDefaultStickerHeight / 2)
                && tempWidth < Math.min(1080, mDefaultStickerWidth * 3) && tempHeight < Math.min(1080, mDefaultStickerHeight * 3)) {
            if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
                accumulatedScale *= scaleFactor;
                accumulatedScale = Math.max(1f, Math.min(accumulatedScale, 4f));
                lastScaleFactor = scaleFactor;
            } else {
                lastScaleFactor = 0;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.height = tempHeight;
            layoutParams.width = tempWidth;
            setLayoutParams(layoutParams);
            AppConstants.isReady=true;
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        // Android calls this only when the TouchHandler listener returns false. For a non-text
        // element type, the event is forwarded when another index is selected, and only inside
        // touches reach the tap detector.
        if(AppConstants.selectedElementType!=ElementType.NONE && AppConstants.selectedElementType!= ElementType.TEXT) {
            if (eventCallback != null && (AppConstants.selectedIndex != -1 && (getId() != AppConstants.selectedIndex)))
                eventCallback.onTouchForwarded(event);
            if (isTouchInside(event)) {
                gestureDetector.onTouchEvent(event);
                return true;
            } else {
                return false;
            }
        }
        updateSize();
        maxWidth=(int)getMaxContentWidth()+130;
        View view = (View)getParent();
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams)self.getLayoutParams();
        // With controls hidden, touches only feed tap detection and are always consumed.
        if (!controlsShown) {
            if (isTouchInside(event)) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        }

        // Same mode selection as TouchHandler, except both edge rects are read before testing. The
        // left edge is still checked first.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    recordTouchStart(event);
                    Rect vFlipRect = new Rect();
                    leftEdgeView.getGlobalVisibleRect(vFlipRect);
                    Rect hFlipRect = new Rect();
                    rightEdgeView.getGlobalVisibleRect(hFlipRect);
                    if (vFlipRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        mode = Mode.LEFT_WRAP;
                        if(newlinesStripped==false){
                            String newText = getMainView().getText().toString().replaceAll("\n"," ");
                            getMainView().setText(newText);
                        }
                    } else if (hFlipRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        mode = Mode.RIGHT_WRAP;
                        if(newlinesStripped==false){
                            String newText = getMainView().getText().toString().replaceAll("\n"," ");
                            getMainView().setText(newText);
                        }
                    } else if(getId() == AppConstants.selectedIndex){
                        mode = Mode.DRAG;
                    } else if (getTag().equals("iv_scale")) {
                        mode = Mode.SCALE;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    onTouchMove(view, event, mode);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    onTouchUp();
                }
            }
        }
        if (event.getPointerCount() == 2) {
            rotateScaleHelper.onTouchEvent(this, event);
            return true;
        }
        return true;
    }

    /**
     * Turns finger travel since ACTION_DOWN into either a translation (DRAG) or a new width
     * (LEFT_WRAP or RIGHT_WRAP). Other modes only update lastRaw and request a layout.
     */
    public final void onTouchMove(
            View view,
            MotionEvent event,
            Mode mode
    ) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        // Direction of the finger's travel from the down point, in [0, 360).
        float newRotation = (float) Math.toDegrees(Math.atan2(y - dragOffsetY, x - dragOffsetX));
        if (newRotation < 0)
            newRotation += 360;

        int dx = x - dragOffsetX;
        // Outside the 90 to 270 degree rotation range, left-edge growth counts motion toward
        // screen left. For example, moving 30 px left gives a dw of 30.
        int dw = (getRotation() >= 90f && getRotation() <= 270f) ? x - dragOffsetX : dragOffsetX - x;
        int dy = y - dragOffsetY;
        int dh = (getRotation() >= 90f && getRotation() <= 270f) ? y - dragOffsetY : dragOffsetY - y;
        double displacement = Math.sqrt(dx * dx + dy * dy);
        // Projects the travel onto the view's own x axis. At rotation 0, a 30 px move right gives
        // 30, and a straight-down move gives 0.
        int newWidthVisual = (int) (displacement * Math.cos(Math.toRadians(newRotation - self.getRotation())));

        // At exactly 90 or 270 degrees, dw is recomputed as the projected length of the travel,
        // and the sign below flips.
        if (getRotation() == 270f || getRotation() == 90f) {
            double displacementHorizontal = Math.sqrt(dh * dh + dw * dw);
            dw = (int) (displacementHorizontal * Math.cos(Math.toRadians(newRotation - self.getRotation())));
        }

        float inverseScaleX = 1.0f / getScaleX();
        // Doubled because the view is gravity-centred, so each edge moves by half the width
        // change. The factor is also divided by scaleX to convert screen pixels to layout pixels.
        // For example, at scale 0.5 a 30 px move adds 120.
        float widthMultiplier = (inverseScaleX == 1.0f) ? 2.0f : (inverseScaleX * 2.0f);
        int newWidthReal = (int) ((newWidthVisual * widthMultiplier) + startWidth);
        float sign = (getRotation() != 270 && getRotation() != 90) ? 1 : -1;
        int newWidthLeft = (int) (((dw * widthMultiplier) + startWidth) * sign);

        if (mode == Mode.DRAG) {
            final int parent_width = view.getWidth() / 2;
            final int self_width = getWidth() / 2;
            float newTransX = getX();
            // While snapped, the per-event delta is doubled. Since X was reset to the centre, the
            // drag leaves the snap only when a single step moves 5 px or more.
            newTransX += snappedHorizontally ? (event.getRawX() - lastRawX) * 2f : event.getRawX() - lastRawX;

            leftHandle.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            borderView.setVisibility(INVISIBLE);
            leftEdgeView.setVisibility(INVISIBLE);
            rightEdgeView.setVisibility(INVISIBLE);

            // Snap to the parent's horizontal centre when close to it
            if (self_width + newTransX > parent_width - 10 && self_width + newTransX < parent_width + 10) {
                if (verticalGuide != null) {
                    verticalGuide.setVisibility(VISIBLE);
                }
                setX(parent_width - self_width);
                snappedHorizontally = true;
            } else {
                if (verticalGuide != null) {
                    verticalGuide.setVisibility(GONE);
                }
                setX(newTransX);
                snappedHorizontally = false;
            }

            final int parent_height = view.getHeight() / 2;
            final int self_height = getHeight() / 2;
            float newTransY = getY();
            newTransY += snappedVertically ? (event.getRawY() - lastRawY) * 2f : event.getRawY() - lastRawY;

            // Snap to the parent's vertical centre when close to it
            if (self_height + newTransY > parent_height - 10 && self_height + newTransY < parent_height + 10) {
                if (horizontalGuide != null) {
                    horizontalGuide.setVisibility(VISIBLE);
                }
                setY(parent_height - self_height);
                snappedVertically = true;
            } else {
                if (horizontalGuide != null) {
                    horizontalGuide.setVisibility(GONE);
                }
                setY(newTransY);
                snappedVertically = false;
            }

            if (!snappedHorizontally)
                lastRawX = event.getRawX();

            if (!snappedVertically)
                lastRawY = event.getRawY();
            updateWrapBounds();
            refreshLayout();
        } else if (mode == Mode.LEFT_WRAP) {
            setActiveHandle(leftEdgeView);
            // Widths inside (minWidth, maxWidth) are applied. A negative width becomes minWidth
            // and anything above maxWidth becomes maxWidth. Values from 0 to minWidth, or exactly
            // maxWidth, leave the width unchanged.
            if ((newWidthLeft > minWidth && newWidthLeft < maxWidth)) {
                getLayoutParams().width = newWidthLeft;
            } else if (newWidthLeft < 0) {
                getLayoutParams().width = minWidth;
            }
            if (newWidthLeft > maxWidth) {
                getLayoutParams().width = maxWidth;
            }
            onResized();
        } else if (mode == Mode.RIGHT_WRAP) {
            setActiveHandle(rightEdgeView);
            // The right edge uses the projected travel, so moving toward the view's right widens
            // it. The clamping is the same as for the left edge.
            if ((newWidthReal > minWidth && newWidthReal < maxWidth)) {
                getLayoutParams().width = newWidthReal;
            } else if (newWidthReal < 0) {
                getLayoutParams().width = minWidth;
            }
            if (newWidthReal > maxWidth) {
                getLayoutParams().width = maxWidth;
            }
            onResized();
        }
        // Updated on every move, so the next step's delta is measured from here.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        requestLayout();
        AppConstants.isReady=true;
    }

    /**
     * Ends any single-finger gesture: controls and guides are reset and the subclass layout is
     * refreshed. Only a finished drag is reported, through onColorChosen, before mode returns to
     * NONE.
     */
    public final void onTouchUp( ){
        resetControls();
        Rect outRect = new Rect();
        this .getGlobalVisibleRect(outRect);
        verticalGuide.setVisibility(GONE);
        horizontalGuide.setVisibility(GONE);
        updateWrapBounds();
        refreshLayout();
        if (mode ==Mode.DRAG){
            if (selectListener != null) {
                selectListener.onColorChosen(text);
            }
        }
        mode =Mode.NONE;
        gestureActive = false;
    }

    public void setVisible(boolean visibility) {
        if (visibility) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

}
