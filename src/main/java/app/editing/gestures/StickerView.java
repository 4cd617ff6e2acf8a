/*
 * Keeps a layer's look as public fields the editor writes directly, and derives what is drawn in
 * steps: replaceBitmap sets the source and filtered bitmaps, render rebuilds mBitmap from the
 * filtered one, and updateTintFilter sets the paint's colour filter. onDraw then paints fill,
 * gradient and mBitmap in that order. Touches go through a gesture detector for taps and, for the
 * selected layer, drive a drag by translation. Most changes set AppConstants.isReady, which the
 * colour-fill task treats as the project being changed.
 */
package app.editing.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.internal.ads.d5_2;
import com.talrivo.pojos.ElementType;
import com.talrivo.utils.CoroutineAsyncTask;

import app.asset.AppConstants;

/**
 * A graphic or photo layer of the canvas (and, through BackgroundImageView, the background). It
 * draws mBitmap, the source bitmap after filter (mFilteredBitmap), flips and corner radius, over
 * an optional fill colour, with its colour, tint and opacity. The temp fields hold a panel's
 * starting values so it can be reverted.
 */
public class StickerView extends AppCompatImageView {
    public Bitmap bitmap;
    public Bitmap mFilteredBitmap;
    /**
     * What onDraw paints; render overwrites it, so changes made straight to it, such as
     * flipBitmap's, last only until the next render.
     */
    public Bitmap mBitmap;
    /**
     * At 0 or below, render skips the rounding call.
     */
    public int mCurrentRadius = 0;
    public int tempRadius = 0;
    /**
     * Only the value 1 counts as flipped in render; any other value is treated as not flipped.
     */
    public int flipX = 0;
    public int flipY = 0;
    public ElementType elementType = ElementType.STICKER;

    public boolean isOrgImageAdd = false;
    public boolean isOrgColorEnabled = false;
    public String orgPicture = "";
    public String orgColorStringName = "";

    public int backgroundId = -1;
    public String backgroundName = "";
    public int backgroundCategoryId = -1;
    public String backgroundUrl = "";
    public String picture = "";
    public int photo = 0;
    public boolean isPhoto = false;

    public boolean gradientEnabled = false;
    public String gradientResourceName = "";
    /** The gradient drawn over the fill while gradientEnabled. */
    public Drawable gradientDrawable;
    public boolean isColorSeekbarEnable = false;
    public boolean isImageAdd = false;
    public String colorStringName = "";
    public String tintColorName = "";
    public float tintAlpha = 0.5f;
    /**
     * Drawn under everything; 0, fully transparent, means no fill and skips the draw.
     */
    public int bgColor = 0;
    public int elementAlpha = 100;

    public String filterName = "";
    public String filterUrl = "";
    public int filterId = -1;
    public int filterCategoryId = -1;

    public String tempTintColorName = "";
    public float tempTintAlpha = 0.5f;
    public String tempColorStringName = "";
    public String tempFilterName = "";
    public String tempFilterUrl = "";
    public int tempFilterCategoryId = -1;
    public int tempFilterId = -1;
    public boolean tempIsImageAdd = false;
    public String tempPicture = "";
    public boolean tempIsPhoto = false;
    public boolean tempIsGradientEnabled = false;
    public String tempGradientResourceName = "";
    public int tempElementAlpha = 100;

    /** Told of a confirmed single tap on this layer. */
    public OnTapListener onTapListener;
    protected boolean dragEnabled = true;
    private int currentPosition = 0;
    /**
     * Shared by every draw: updateTintFilter sets its colour filter and onDraw its alpha, so both
     * persist between frames.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();
    private final GestureDetector gestureDetector;
    private float lastRawX;
    private float lastRawY;

    public interface OnTapListener {
        void onTap(StickerView view, MotionEvent event);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapListener != null) {
                    onTapListener.onTap(StickerView.this, e);
                    return true;
                }
                return false;
            }
        });
    }

    public ElementType getElementType() {
        return elementType;
    }

    public boolean isGradientEnabled() {
        return gradientEnabled;
    }

    public void setGradientEnabled(boolean enabled) {
        gradientEnabled = enabled;
    }

    public String getColorStringName() {
        return colorStringName;
    }

    public void setColorStringName(String name) {
        // Null is stored as empty so updateTintFilter, which checks for empty, falls back to the
        // tint.
        colorStringName = name == null ? "" : name;
        updateTintFilter();
    }

    public void setMBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getMFilteredBitmap() {
        return mFilteredBitmap;
    }

    public int getMCurrentRadius() {
        return mCurrentRadius;
    }

    public int getOpacity() {
        return elementAlpha;
    }

    /** Opacity in percent (0-100). */
    public void setOpacity(int percent) {
        elementAlpha = percent;
        AppConstants.isReady = true;
        invalidate();
    }

    public void setTintAlpha(float alpha) {
        // Takes effect at the next updateTintFilter; this setter does not redraw.
        tintAlpha = alpha;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** Fills the layer with a solid colour under its bitmap; 0 clears the fill. */
    public void applyBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    /**
     * Makes bmp the layer's source bitmap (and its unfiltered bitmap), then redraws it with the
     * layer's flips and radius. With keepFilter the current filtered bitmap is kept.
     */
    public void replaceBitmap(Bitmap bmp, boolean keepFilter) {
        bitmap = bmp;
        // With keepFilter true and a filtered bitmap already present, that filtered bitmap stays
        // and is drawn instead of bmp; otherwise bmp is drawn unfiltered.
        if (!keepFilter || mFilteredBitmap == null) {
            mFilteredBitmap = bmp;
        }
        render();
        AppConstants.isReady = true;
    }

    /** Rebuilds mBitmap from mFilteredBitmap with the current flips and corner radius. */
    public void render() {
        Bitmap source = mFilteredBitmap;
        if (source == null) {
            mBitmap = null;
        } else {
            // Flips are read from flipX and flipY as they stand, so callers set those fields
            // before calling render.
            Bitmap flipped = d5_2.o(source, flipX == 1, flipY == 1);
            mBitmap = mCurrentRadius > 0 ? d5_2.t(flipped, mCurrentRadius) : flipped;
        }
        updateTintFilter();
    }

    /** Mirrors the drawn bitmap as it is now. */
    public void flipBitmap(boolean horizontal, boolean vertical) {
        // Works on the already rounded mBitmap and changes neither flip field, so a later render
        // rebuilds from mFilteredBitmap without this mirror.
        if (mBitmap != null) {
            mBitmap = d5_2.o(mBitmap, horizontal, vertical);
        }
        invalidate();
    }

    /** Applies the layer's colour (recolours the graphic) or, without one, its tint. */
    public void updateTintFilter() {
        // The colour wins over the tint but is skipped while a gradient shows and on backgrounds;
        // SRC_IN keeps the bitmap's alpha and replaces its colours, so a graphic becomes a
        // single-colour shape.
        if (colorStringName != null && !colorStringName.isEmpty() && !gradientEnabled && elementType != ElementType.BACKGROUND) {
            paint.setColorFilter(new PorterDuffColorFilter(parseColor(colorStringName), PorterDuff.Mode.SRC_IN));
        } else if (tintColorName != null && !tintColorName.isEmpty()) {
            // SRC_ATOP paints the tint only over the bitmap's own pixels, leaving transparent
            // areas clear.
            paint.setColorFilter(new PorterDuffColorFilter(d5_2.p(parseColor(tintColorName), tintAlpha), PorterDuff.Mode.SRC_ATOP));
        } else {
            paint.setColorFilter(null);
        }
        invalidate();
    }

    private static int parseColor(String name) {
        try {
            // A missing "#" is added, so "FF0000" parses like "#FF0000"; a name Color.parseColor
            // rejects draws as black instead of throwing.
            return Color.parseColor(name.startsWith("#") ? name : "#" + name);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: fill, then gradient, then bitmap, each covering the one before.
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }
        if (gradientEnabled && gradientDrawable != null) {
            gradientDrawable.setBounds(0, 0, getWidth(), getHeight());
            gradientDrawable.draw(canvas);
        }
        Bitmap drawn = mBitmap;
        if (drawn != null && !drawn.isRecycled()) {
            // Percent to 0-255 with integer division: 100 gives 255, 50 gives 127.
            paint.setAlpha(elementAlpha * 255 / 100);
            drawRect.set(0f, 0f, getWidth(), getHeight());
            canvas.drawBitmap(drawn, null, drawRect, paint);
        } else {
            // With no usable bitmap the ImageView draws its own drawable over the fill and
            // gradient.
            super.onDraw(canvas);
        }
    }

    /** A tap reports the layer; a drag moves it while it is the selected layer. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Drags only while this view's id equals AppConstants.selectedIndex and one finger is
        // down; a second finger stops movement.
        if (dragEnabled && getId() == AppConstants.selectedIndex && event.getPointerCount() == 1) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates stay steady as the view moves, whereas view-local
                    // ones would shift with each translation.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: down at rawX 100, then a move to 130 adds 30 to translationX, and
                    // 130 becomes the base for the next move.
                    setTranslationX(getTranslationX() + event.getRawX() - lastRawX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    AppConstants.isReady = true;
                    break;
                default:
                    break;
            }
        }
        // Always claims the event so the rest of the gesture keeps coming to this view.
        return true;
    }

    /**
     * Rebuilds from the flip fields as the caller set them, then marks the project changed;
     * flipVertical does the same.
     */
    public static void flipHorizontal(View view) {
        ((StickerView) view).render();
        AppConstants.isReady = true;
    }

    public static void flipVertical(View view) {
        ((StickerView) view).render();
        AppConstants.isReady = true;
    }

    /**
     * Fills the layer with a colour: a background drops its picture and shows the colour; a
     * graphic is recoloured. With markChanged the project counts as changed.
     */
    public class ColorFillTask extends CoroutineAsyncTask<Void, Void, Void> {
        private final int color;
        private final boolean background;
        private final boolean markChanged;

        public ColorFillTask(int color, boolean background, boolean markChanged) {
            this.color = color;
            this.background = background;
            this.markChanged = markChanged;
        }

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // A background layer always takes the fill path, whatever background says.
            if (background || elementType == ElementType.BACKGROUND) {
                // With both bitmaps gone, onDraw draws no bitmap, so bgColor shows.
                mFilteredBitmap = null;
                mBitmap = null;
                gradientEnabled = false;
                bgColor = color;
                invalidate();
            } else {
                // Alpha is dropped: 0xFF3366CC becomes "#3366CC", which updateTintFilter applies
                // unless a gradient is on.
                colorStringName = String.format("#%06X", 0xFFFFFF & color);
                updateTintFilter();
            }
            if (markChanged) {
                AppConstants.isReady = true;
            }
        }
    }

    /** The colour fill as StickerColorTask names it. */
    public class ApplyColorTask extends ColorFillTask {
        /**
         * Behaves exactly as ColorFillTask.
         */
        public ApplyColorTask(int color, boolean background, boolean markChanged) {
            super(color, background, markChanged);
        }
    }
}
