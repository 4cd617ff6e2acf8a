/*
 * Runnable that zooms the handler's drag target around a stored pivot point. The scale it uses is
 * the temp scale that view holds when run executes.
 */
package app.editing.listeners;

import app.editing.gestures.MaskImageView;

public final class ZoomRunnable
implements Runnable {
    public final EditElementGestureHandler target;
    public final float pivotX;
    public final float pivotY;

    public ZoomRunnable(EditElementGestureHandler handler, float pivotX, float pivotY) {
        this.target = handler;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void run() {
        EditElementGestureHandler editElementGestureHandler = this.target;
        float x = this.pivotX;
        float y = this.pivotY;
        // dragTarget is read in run, not in the constructor, so a target swapped in before the
        // runnable executes is the one zoomed.
        MaskImageView maskImageView = editElementGestureHandler.dragTarget;
        MaskImageView scaleSource = editElementGestureHandler.dragTarget;
        maskImageView.applyZoom(x, y, scaleSource.getTempScale());
    }
}
