/*
 * A text sticker that inflates a layout holding a border frame, buttons and an auto-resizing text
 * view, then centers itself inside a parent RelativeLayout through its margins. Dragging the
 * rotate button resizes the sticker about its center: ACTION_DOWN records the touch point, the
 * starting size and the margins in shared fields, and each ACTION_MOVE turns the finger's offset
 * into a new size measured along the sticker's rotated axes. Style setters write the chosen value
 * to a field before changing the text view, so the matching getters return the stored choice
 * rather than reading the view.
 */
package app.ui.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrivo.R;
import com.talrivo.textart.AutoResizeTextView;
import com.talrivo.views.HorizontalDashView;
import com.talrivo.views.VerticalDashView;

import app.asset.AppConstants;

public final class StickerTextView extends RelativeLayout {

    /**
     * Reference point for resizing: the constructor sets it to the parent's center, and each
     * ACTION_DOWN on the rotate button replaces it with the raw screen touch point.
     */
    public int pivotX;
    public int pivotY;
    public View horizontalDash;
    public View verticalDash;
    
    /**
     * Captured on ACTION_DOWN; each ACTION_MOVE computes size and margins from these starting
     * values, not from the previous move, so the steps of one drag do not compound.
     */
    public int   startWidth;
    public int   startHeight;
    public float startLeftMargin;
    public float startTopMargin;
    public AutoResizeTextView	textView;
    /**
     * Kept because getTextColor returns this field instead of reading the view's color.
     */
    public int textColor = 0;


    /**
     * Holds null after construction, because the view cannot yet be attached; the resize listener
     * reads the parent again on every touch before using it.
     */
    public RelativeLayout parentLayout;


    /**
     * 0 means start, 1 center and 2 end, matching the cases in setTextGravityIndex.
     */
    public int textGravityIndex=1;
    /**
     * Raw slider value; setLatterSpacing divides it by 20 before passing it to the view.
     */
    public int letterSpacing=0;


    /**
     * Raw step passed to setLineSpacing, which maps it to a line height multiplier.
     */
    public int lineSpacing=0;
    public String fontName="";
    public Typeface typeface=null;

    public int              fontSelectionIndex=0;
    public int              fontTypeSelectionIndex=0;


    public FrameLayout	borderFrame;

    public ImageView	controlView;
    public ImageButton		rotateButton;
    /**
     * Stores the float given to setColorForSticker; getThumbX returns it.
     */
    public float thumbX=30;

    public Activity activity;
    public StickerTextView	stickerView;
    /**
     * Compared with the view's tag by the tap listener to decide which tap callback goes on.
     */
    public String expectedTag = "";

    public StickerTextView(Activity context,
                           RelativeLayout parentLayout,
                           VerticalDashView verticalDash,
                           HorizontalDashView horizDash,
                           int startWidth, int startHeight,
                           float textSize) {
        super(context);

        new PointF();
        new PointF();

        this.activity = context;
        this.verticalDash = verticalDash;
        this.horizontalDash = horizDash;

        // Must follow the assignment of activity above, because the method reads the window
        // manager from it.
        this.getScreenSizeInPixels();
        this.stickerView =  this;


        pivotX = parentLayout.getWidth() / 2;
        pivotY = parentLayout.getHeight() / 2;

        int centerX = parentLayout.getWidth() / 2;
        int centerY = parentLayout.getHeight() / 2;


        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_sticker_text, this, true);
        // Centers the sticker through its margins: with a 1080 by 1920 parent and a start size of
        // 400 by 200, leftMargin is 540 - 200 = 340 and topMargin is 960 - 100 = 860.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(startWidth, startHeight);
        layoutParams.leftMargin = parentLayout.getWidth()/ 2 - layoutParams.width / 2;
        layoutParams.topMargin = parentLayout.getHeight() / 2 - layoutParams.height / 2;
        this.stickerView.setLayoutParams(layoutParams);
        this.parentLayout = ((RelativeLayout) this.getParent());

        this.textView = (AutoResizeTextView) findViewById(R.id.sticker_text_view);
        this.textView.setText(R.string.app_name);
        this.textView.setGravity(Gravity.CENTER);
        this.textGravityIndex = 1;
        // Turn off the text size cache and drop what it holds before resizing.
        this.textView.useSizeCache = false;
        SparseIntArray sizeCache = this.textView.sizeCache;
        sizeCache.clear();
        this.textView.getText().toString();
        this.textView.resizeText();
        this.textView.setCursorVisible(false);
        // The text size is set after the first resize, and setMinTextSize then gives the resizer a
        // lower limit of 12.
        this.textView.setTextSize(textSize);
        this.textView.setTextColor(Color.BLACK);
        this.textColor = Color.BLACK;
        this.textView.setMinTextSize(12);

        ImageButton closeButton = (ImageButton) findViewById(R.id.sticker_close_button);
        ImageButton flipButton  = (ImageButton) findViewById(R.id.sticker_flip_button);

        this.rotateButton = (ImageButton) findViewById(R.id.sticker_rotate_button);

        ImageButton imageButton = (ImageButton) findViewById(R.id.sticker_select_button);
        ImageView alignmentImage  = (ImageView) findViewById(R.id.center_image);
        this.borderFrame = (FrameLayout) findViewById(R.id.border_frame);

           // Draws the border frame through a software layer instead of the hardware-accelerated
           // path.
           this.borderFrame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.controlView = (ImageView) findViewById(R.id.sticker_control_button);
        this.controlView.setVisibility(View.VISIBLE);

        GestureDetector tapGestureDetector = new GestureDetector(this.activity, new TapGestureListener());

        this.rotateButton.setOnTouchListener(new ResizeRotateTouchListener());
        boolean enabled = AppConstants.enabled;
        // The control view's listener returns false without acting, so it leaves events to the
        // view's own handling.
        this.controlView.setOnTouchListener(new MoveTouchListener());

    }

    /**
     * Stores the value and forces a redraw; the value is read back through getThumbX.
     */
    public void setColorForSticker(Float color) {
        this.thumbX = color;
        this.invalidate();
    }

    public String getText() {
        return this.textView.getText().toString();
    }

    public void setText(String str) {
        this.textView.setText(str);
    }

    public int getTextColor() {
        return this.textColor;
    }

    /**
     * A shader on the paint takes priority over its color when text is drawn, so it is cleared
     * first for the solid color to show; refitText then recomputes the size for the changed paint.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        this.textView.getPaint().setShader(null);
        this.textView.setTextColor(this.textColor);
        this.textView.refitText();
    }

    /**
     * Sets the gravity directly without touching textGravityIndex, so getTextGravityIndex can then
     * report a different alignment.
     */
    public void setTextGrevity(int gravity) {
        this.textView.setGravity(gravity);
    }

    /**
     * The index is stored for any value, but only 0, 1 and 2 change the gravity; any other index
     * leaves the current alignment in place.
     */
    public void setTextGravityIndex(int index) {
        this.textGravityIndex = index;
        switch (this.textGravityIndex) {
            case 0: {
                this.textView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                break;
            }
            case 1: {
                this.textView.setGravity(Gravity.CENTER);
                break;
            }
            case 2: {
                this.textView.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
                break;
            }
        }

    }

    public void setViewChangeListener(ViewChangeListener viewChangeListener) {
    }

    public void setTextSize(float size) {
        this.textView.setTextSize(size);
    }



    /**
     * Alpha is applied to the whole sticker, so borders and buttons fade along with the text.
     */
    public void setElementAlpha(Float progress) {
        this.setAlpha(progress);
    }

    /**
     * TextView letter spacing is measured in ems, so a slider value of 10 becomes 10 / 20 = 0.5
     * em.
     */
    public void setLatterSpacing(int spaceSize) {
        this.letterSpacing = spaceSize;
        float ls=(float)spaceSize/20;
        this.textView.setLetterSpacing(ls);
    }

    /**
     * The switch works on the decimal string, so 5 matches "5". Steps 1 to 10 give a multiplier of
     * 1 + n / 10 (5 gives 1.5), -1 gives 0.9, and -3 to -10 give 1 + (n + 1) / 10 (-3 gives 0.8).
     * A value with no case, such as 0, -2 or 11, falls to the default multiplier 1.0.
     */
    public void setLineSpacing(int spaceSize) {
        this.lineSpacing = spaceSize;
        switch (String.valueOf(spaceSize)) {
            default: {
                this.textView.setLineSpacing(0f, 1f);
                break;
            }
            case "1": {
                this.textView.setLineSpacing(0f, 1.1f);
                break;
            }
            case "2": {
                this.textView.setLineSpacing(0f, 1.2f);
                break;
            }
            case "3": {
                this.textView.setLineSpacing(0f, 1.3f);
                break;
            }
            case "4": {
                this.textView.setLineSpacing(0f, 1.4f);
                break;
            }
            case "5": {
                this.textView.setLineSpacing(0f, 1.5f);
                break;
            }
            case "6": {
                this.textView.setLineSpacing(0f, 1.6f);
                break;
            }
            case "7": {
                this.textView.setLineSpacing(0f, 1.7f);
                break;
            }
            case "8": {
                this.textView.setLineSpacing(0f, 1.8f);
                break;
            }
            case "9": {
                this.textView.setLineSpacing(0f, 1.9f);
                break;
            }
            case "10": {
                this.textView.setLineSpacing(0f, 2f);
                break;
            }
            case "-1": {
                this.textView.setLineSpacing(0f, 0.9f);
                break;
            }
            case "-3": {
                this.textView.setLineSpacing(0f, 0.8f);
                break;
            }
            case "-4": {
                this.textView.setLineSpacing(0f, 0.7f);
                break;
            }
            case "-5": {
                this.textView.setLineSpacing(0f, 0.6f);
                break;
            }
            case "-6": {
                this.textView.setLineSpacing(0f, 0.5f);
                break;
            }
            case "-7": {
                this.textView.setLineSpacing(0f, 0.4f);
                break;
            }
            case "-8": {
                this.textView.setLineSpacing(0f, 0.3f);
                break;
            }
            case "-9": {
                this.textView.setLineSpacing(0f, 0.2f);
                break;
            }
            case "-10": {
                this.textView.setLineSpacing(0f, 0.1f);
                break;
            }
        }

    }

    public int getLatterSpacing() {
        return this.letterSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    /**
     * A null font is ignored, leaving both the stored typeface and the view unchanged; otherwise
     * the style is first reset to NORMAL, the new font is applied, and the text is refitted for
     * the new glyph widths.
     */
    public void setFont(Typeface textViewFont) {
        if (textViewFont != null) {
            this.typeface = textViewFont;
            this.textView.setTypeface(null, Typeface.NORMAL);
            this.textView.setTypeface(textViewFont);

            this.textView.refitText();
        }
    }

    public Typeface getTypeFace() {
        return this.typeface;
    }

    public int getTextGravityIndex() {
        return this.textGravityIndex;
    }

    public Float getThumbX() {
        return this.thumbX;
    }

    public void setFontName(String name) {
        this.fontName = name;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontSelectionIndex(int index) {
        this.fontSelectionIndex = index;
    }

    public int getFontSelectionIndex() {
        return this.fontSelectionIndex;
    }

    public void setFontTypeSelectionIndex(int index) {
        this.fontTypeSelectionIndex = index;
    }

    public int getFontTypeSelectionIndex() {
        return this.fontTypeSelectionIndex;
    }

    /**
     * TextView returns this size in pixels, while setTextSize takes scaled pixels, so passing one
     * to the other can change the size on screens with a density other than 1.
     */
    public float getTextSize() {
        return this.textView.getTextSize();
    }

    public TextPaint getPaint() {
        return this.textView.getPaint();
    }


    public void setFreeze(boolean freeze) {
    }

    public void setEditListener(EditListener editListener) {
    }

    public void setTouchEnabled(boolean enable) {
    }

    public void setEventCallbackListener(EventCallbackListener eventCallbackListener) {
    }


    /**
     * Returning false means the sticker body never consumes a touch, so the event goes on to the
     * parent.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean enabled = AppConstants.enabled;

        return false;
    }

    /**
     * Resizes the sticker from drags on the rotate button, using the fields shared with the outer
     * view.
     */
    public final class ResizeRotateTouchListener implements OnTouchListener {

        @SuppressLint("NewApi")
        @Override
        public final boolean onTouch(final View v, final MotionEvent event) {

            // Raw coordinates are screen based, so they stay steady while the sticker under the
            // finger changes size and position.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            StickerTextView.this.parentLayout = ((RelativeLayout) StickerTextView.this.getParent());
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) StickerTextView.this.stickerView.getLayoutParams();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:


                    // The first touch becomes the pivot, and the current size and margins become
                    // the base for every move in this drag.
                    StickerTextView.this.pivotX = X;
                    StickerTextView.this.pivotY = Y;
                    StickerTextView.this.startWidth = StickerTextView.this.stickerView.getWidth();
                    StickerTextView.this.startHeight = StickerTextView.this.stickerView.getHeight();
                    int[] location = new int[2];
                    StickerTextView.this.stickerView.getLocationOnScreen(location);
                    StickerTextView.this.startLeftMargin = layoutParams.leftMargin;
                    StickerTextView.this.startTopMargin = layoutParams.topMargin;



                    break;
                case MotionEvent.ACTION_MOVE:

                    // Gives the direction of the drag from the pivot: an offset of dx 30 and dy 40
                    // gives atan2(40, 30), about 53.13 degrees, and negative results are shifted
                    // into the range 0 to 360.
                    float angle = (float) Math.toDegrees(Math.atan2(Y - StickerTextView.this.pivotY, X - StickerTextView.this.pivotX));
                    if (angle < 0) {
                        angle += 360.0f;
                    }


                    int height__a = Y - StickerTextView.this.pivotY;
                    int width__a = X - StickerTextView.this.pivotX;

                    // Length of the drag; for the offset 30, 40 it is 50.
                    double height__b = Math.sqrt(width__a * width__a + height__a * height__a);
                    // Subtracting the sticker's rotation projects the drag onto the sticker's own
                    // axes; at rotation 0 the example gives 50 * cos 53.13 = 30 horizontally and
                    // 50 * sin 53.13 = 40 vertically.
                    int increase_in_x = (int) (height__b * Math.cos(Math.toRadians(angle - StickerTextView.this.stickerView.getRotation())));
                    int increase_in_y = (int) (height__b * Math.sin(Math.toRadians(angle - StickerTextView.this.stickerView.getRotation())));
                    // Doubled because the sticker grows on both sides, and the margins below shift
                    // back by one increase to keep the center fixed: width 400 becomes 460 while
                    // leftMargin 340 becomes 310.
                    int required_increase_in_width = increase_in_x * 2;
                    int required_increase_in_height = increase_in_y * 2;

                    int finalWidth = StickerTextView.this.startWidth + required_increase_in_width;
                    int finalHeight = StickerTextView.this.startHeight + required_increase_in_height;


                    // A new width is accepted only when it is over 100, at most one and a half
                    // times the parent width (1620 for a 1080 parent), and the current text size
                    // is at least 10 pixels; otherwise the width and left margin keep their
                    // values.
                    if (finalWidth > 0) {
                        if (finalWidth <= StickerTextView.this.parentLayout.getWidth() + StickerTextView.this.parentLayout.getWidth() / 2) {
                            float textS = StickerTextView.this.textView.getTextSize();
                            if (textS >= 10) {
                                if (finalWidth > 100) {
                                    layoutParams.width = finalWidth;
                                    layoutParams.leftMargin = (int) (StickerTextView.this.startLeftMargin - increase_in_x);
                                }
                            }
                        }
                    }
                    // Height follows the same checks with a lower limit of 90 and the parent
                    // height.
                    if (finalHeight > 0) {
                        if (finalHeight <= StickerTextView.this.parentLayout.getHeight() + StickerTextView.this.parentLayout.getHeight() / 2) {
                            float textS = StickerTextView.this.textView.getTextSize();
                            if (textS >= 10) {
                                if (finalHeight > 90) {
                                    layoutParams.height = finalHeight;
                                    layoutParams.topMargin = (int) (StickerTextView.this.startTopMargin - increase_in_y);
                                }
                            }
                        }
                    }


                    StickerTextView.this.stickerView.setLayoutParams(layoutParams);



                    break;
            }
            // Returning false also leaves the event to the button's own touch handling.
            StickerTextView.this.stickerView.invalidate();
            return false;
        }

    }

    public final class MoveTouchListener implements OnTouchListener {

        public MoveTouchListener() {
            new Matrix();
            new Matrix();
            boolean enabled = AppConstants.enabled;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            boolean enabled = AppConstants.enabled;

            return false;
        }


    }
    /**
     * Returns the default display's width and height in pixels as {width, height}; it needs
     * activity to be set.
     */
    public int[] getScreenSizeInPixels(){
        int[] sizes = new int[2];
        DisplayMetrics metrics =new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sizes[0] = metrics.widthPixels;
        sizes[1] = metrics.heightPixels;
        return sizes;
    }

    /**
     * onDown returns true so the detector keeps following the gesture and can report taps.
     */
    public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent event) {

            return true;
        }

        @Override
        public final boolean onDoubleTap(final MotionEvent e) {
            // Runs only when the view's tag equals expectedTag, so the tag must be set before a
            // double tap, or toString on it fails.
            if (!StickerTextView.this.expectedTag.equals(StickerTextView.this.getTag().toString())) {
                return false;
            }

            StickerTextView.this.textView.setSelected(true);
            StickerTextView.this.textView.setClickable(true);

            StickerTextView.this.getTag().toString();
            // Nothing handles the tap here; it ends in a NullPointerException.
            throw new NullPointerException();
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent e) {

            return super.onDoubleTapEvent(e);

        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent event) {
            // The opposite check of the double tap: a single tap goes on only when the tag differs
            // from expectedTag.
            if (StickerTextView.this.expectedTag.equals(StickerTextView.this.getTag().toString())) {
                return false;
            }

            StickerTextView.this.getTag().toString();
            float mx = event.getRawX()  ;
            float my = event.getRawY();

            // Nothing handles the tap here; it ends in a NullPointerException.
            throw new NullPointerException();
        }
    }



    public void setShadowColor(int color) {
    }

    public void setStorkeColor(int color) {
    }

    /**
     * Callback types taken by the matching set...Listener methods of this view.
     */
    public interface ViewChangeListener {
        void onViewChanged();
    }

    public interface EditListener {
        void onEdit();
    }

    public interface EventCallbackListener {
        void onEvent();
    }
}
