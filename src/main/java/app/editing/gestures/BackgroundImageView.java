package app.editing.gestures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talrivo.pojos.ElementType;

import app.asset.AppConstants;

/**
 * The canvas under the layers, and each background layer. It does not move; a confirmed single
 * tap goes to mCallbackListener, which setGestureListener (the canvas) or setTapListener (a
 * background layer) fill. mAlpha is its opacity from 0 to 1.
 */
public class BackgroundImageView extends StickerView {
    public CallbackListener mCallbackListener;
    public float mAlpha = 1f;
    public float tempAlpha = 1f;
    private final GestureDetector tapDetector;

    public interface CallbackListener {
        void onTouch(MotionEvent event);
    }

    public interface GestureListener {
        void onTap(MotionEvent event);
    }

    public interface TapListener {
        void onTap(MotionEvent event);
    }

    public BackgroundImageView(Context context) {
        this(context, null);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        elementType = ElementType.BACKGROUND;
        dragEnabled = false;
        tapDetector = new GestureDetector(context, new ViewTapListener(this));
    }

    public void setGestureListener(final GestureListener listener) {
        mCallbackListener = listener::onTap;
    }

    public void setTapListener(final TapListener listener) {
        mCallbackListener = listener::onTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return mCallbackListener != null;
    }

    /** Sets the opacity of view from a progress of 0 to 100. */
    public static void applyOpacity(BackgroundImageView view, int progress) {
        view.mAlpha = progress / 100f;
        view.setOpacity(progress);
        AppConstants.isReady = true;
    }
}
