/*
 * Routes every touch on a text element through one of three paths. If another element is selected,
 * it reports the touch as outside and passes taps that land inside this view to the gesture
 * detector. In editing mode, a single finger either drags the element or drives the left or right
 * edge handle. ACTION_DOWN picks that path and stores it in mode, ACTION_MOVE and ACTION_UP follow
 * it, and ACTION_UP then resets it. Two fingers go to the multi-touch detector, and all gesture
 * state lives in TextArtView fields and the global AppConstants selection.
 */
package com.talrivo.editing.views.textview

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.talrivo.editing.views.textview.TextArtView.Mode
import com.talrivo.pojos.ElementType
import app.asset.AppConstants
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * Keeps no state of its own; every baseline and mode it reads or writes is a field of the wrapped
 * TextArtView.
 */
class TextArtTouchListener(private val textArtView: TextArtView)
    : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        // True only when some element is selected (index not -1), that element is not this view,
        // and a callback is set.
        if(AppConstants.selectedIndex != -1
            && AppConstants.selectedIndex!=textArtView.id
            && textArtView.callbackListener!=null){
            textArtView.callbackListener!!.onTouchOutside(
                event
            )
            // A touch inside this view still reaches the gesture detector, so a tap can act on
            // this element; outside editing the event is then consumed.
            if(textArtView.isTouchInside(event)){
                if(textArtView.gestureDetector!=null){
                    textArtView.gestureDetector!!.onTouchEvent(event)
                    if (!textArtView.editing) {
                        return true
                    }
                }
            }
            // Outside editing the touch is declined; in editing it falls through to the normal
            // handling below, even though another element is selected.
            if (!textArtView.editing) {
                return false
            }
        }

        // maxWrap is recomputed on every event from the current text width plus wrapPadding, so it
        // follows text changes.
        textArtView.maxWrap = textArtView.getTextWidth().toInt() + textArtView.wrapPadding

        val parent = textArtView.parent as View
        // Handled only when parentTouch is false, the selected type is NONE or TEXT, and at most
        // two pointers are down; otherwise false is returned and the touch is left to other views.
        if (!textArtView.parentTouch &&
            (AppConstants.selectedElementType == ElementType.NONE || AppConstants.selectedElementType == ElementType.TEXT) && event.pointerCount <= 2) {
            textArtView.parentTouch = false
            textArtView.refreshLayout()


            // The gesture detector sees every accepted event before the mode logic runs, in
            // editing mode too.
            if (textArtView.gestureDetector != null) {
                textArtView.gestureDetector!!.onTouchEvent(event)
            }

            // layGroup must be non-null and hold FrameLayout params here, or the cast and the !!
            // throw.
            val params = textArtView.layGroup!!.layoutParams as FrameLayout.LayoutParams
            if (textArtView.editing) {
                //Single finger
                if (event.pointerCount == 1) {
                    when (event.action){
                        //Single touch Start
                        MotionEvent.ACTION_DOWN -> {
                            // Baseline taken at ACTION_DOWN: the raw start point plus layGroup's
                            // margins and size, which later moves are measured against.
                            textArtView.touchStartX = event.rawX
                            textArtView.touchStartY = event.rawY
                            textArtView.baseX = event.rawX.toInt()
                            textArtView.baseY = event.rawY.toInt()
                            textArtView.marginLeft = params.leftMargin
                            textArtView.marginRight = params.rightMargin
                            textArtView.marginTop = params.topMargin
                            textArtView.baseWidth = textArtView.layGroup!!.width
                            textArtView.baseHeight = textArtView.layGroup!!.height

                            val resizeWidth = textArtView.layoutParams.width
                            val centerPositionX = textArtView.x
                            val centerPositionY = (textArtView.parent as View).x
                            val minSize = textArtView.width
                            // When a handle is null its Rect stays empty, and an empty Rect
                            // contains no point, so the touch falls through to DRAG.
                            val rectF = Rect()
                            if (textArtView.ivRightEdge != null) {
                                textArtView.ivRightEdge!!.getGlobalVisibleRect(rectF)
                            }
                            val rectL = Rect()
                            if (textArtView.ivLeftEdge != null) {
                                textArtView.ivLeftEdge!!.getGlobalVisibleRect(rectL)
                            }
                            // The right edge is tested first, so where both handle rects overlap,
                            // the right handle wins.
                            if (rectF.contains(event.rawX.toInt(), event.rawY.toInt())) {
                                if (textArtView.ivRightEdge != null) {
                                    textArtView.rightEdgeListener!!.onTouch(
                                        textArtView.ivRightEdge!!, event)
                                    // Mode is set after the DOWN is forwarded, so the following
                                    // MOVE and UP go to the same handle listener.
                                    textArtView.mode = Mode.RIGHT_WRAP
                                }
                            }
                            else if (rectL.contains(event.rawX.toInt(), event.rawY.toInt())) {
                                if (textArtView.ivLeftEdge != null) {
                                    textArtView.leftEdgeListener!!.onTouch(
                                        textArtView.ivLeftEdge!!, event)
                                    textArtView.mode = Mode.LEFT_WRAP
                                }
                            }
                            else{
                                textArtView.mode = Mode.DRAG
                            }
                        }
                        MotionEvent.ACTION_MOVE ->
                        {
                            val x2 = event.rawX.toInt()
                            val y2 = event.rawY.toInt()


                            // Angle of the finger's travel from the DOWN point in degrees; atan2
                            // yields -180..180, and negatives are shifted into 0..360, e.g. a move
                            // straight up (dx 0, dy -10) gives -90, then 270.
                            val rotate = Math.toDegrees(Math.atan2(y2 - textArtView.baseY.toDouble(),
                                x2 - textArtView.baseX.toDouble())).toFloat()
                            var rotate1 = rotate
                            if (rotate1 < 0) {
                                rotate1 += 360f
                            }

                            val diffX = x2 - textArtView.baseX
                            // The flipped differences keep the raw sign only when rotation lies in
                            // 90..270 and negate it otherwise; magnitude is unchanged.
                            val diffX1 = if(textArtView.rotation.toDouble() in 90.0..270.0) x2 - textArtView.baseX else textArtView.baseX - x2
                            val diffY = y2 - textArtView.baseY
                            val diffY1 = if(textArtView.rotation.toDouble() in 90.0..270.0) y2 - textArtView.baseY else textArtView.baseY - y2

                            //diagonal length of the movement
                            var c2 = sqrt((diffY * diffY + diffX * diffX).toDouble()).toFloat()
                            //X Axis
                            @Suppress("UNUSED_VARIABLE")
                            var cathetus = (c2 * cos(Math.toRadians((rotate1 - textArtView.layGroup!!.rotation).toDouble()))).toInt().toFloat()
                            var cathetus1 = 0f
                            //Y Axis
                            if (textArtView.rotation == 270f || textArtView.rotation == 90f) {
                                // At exactly 90 or 270 degrees, the travel is projected onto
                                // layGroup's axis with the cosine of travel angle minus layGroup
                                // rotation; e.g. 10 px of travel at 0 degrees with layGroup
                                // rotation 0 gives 10.
                                c2 = sqrt((diffY1 * diffY1 + diffX1 * diffX1).toDouble()).toFloat()
                                cathetus1 = (c2 * cos(Math.toRadians((rotate1 - textArtView.layGroup!!.rotation).toDouble()))).toInt().toFloat()
                            }

                            // Both bounds come out as 2 when scaleX is 1 and as 2 / scaleX
                            // otherwise, e.g. scaleX 0.5 gives 4.
                            val scale = 1/textArtView.scaleX
                            val minWidth = (if(scale == 1f) 2*1 else 2*scale).toFloat()

                            if (textArtView.rotation == 270f || textArtView.rotation == 90f) {
                                cathetus = cathetus1
                            }
                            val maxWidth = (if(scale == 1f) 2*1 else scale*2).toFloat()
                            // Dragging hides the handles and hands the movement to dragAndSnap,
                            // measured against the parent view.
                            if (textArtView.mode == Mode.DRAG) {
                                textArtView.hideHandles()
                                textArtView.dragAndSnap(parent, event)
                            }
                            // In a wrap mode every move is forwarded to the chosen edge listener,
                            // which does the resizing.
                            if (textArtView.mode == Mode.LEFT_WRAP) {
                                if (textArtView.ivLeftEdge != null) {
                                    textArtView.leftEdgeListener!!.onTouch(
                                        textArtView.ivLeftEdge!!,
                                        event
                                    )
                                }
                            }
                            if (textArtView.mode == Mode.RIGHT_WRAP) {
                                if (textArtView.ivRightEdge != null) {
                                    textArtView.rightEdgeListener!!.onTouch(
                                        textArtView.ivRightEdge!!,
                                        event
                                    )
                                }
                            }
                            // The start point is moved to the latest position on each move; layout
                            // and redraw are requested, and the edit is flagged as modified.
                            textArtView.touchStartX = event.rawX
                            textArtView.touchStartY = event.rawY
                            textArtView.requestLayout()
                            textArtView.layGroup!!.invalidate()
                            AppConstants.isModified = true
                        }
                        // On release the handles are shown again, and the UP is forwarded to the
                        // active wrap listener so it can finish its gesture.
                        MotionEvent.ACTION_UP -> {
                            textArtView.showEditHandles()
                            val parent = Rect()
                            textArtView.getGlobalVisibleRect(parent)
                            if (textArtView.mode == Mode.LEFT_WRAP) {
                                if (textArtView.ivLeftEdge != null) {
                                    textArtView.leftEdgeListener!!.onTouch(
                                        textArtView.ivLeftEdge!!,
                                        event
                                    )
                                }
                            }
                            if (textArtView.mode == Mode.RIGHT_WRAP) {
                                if (textArtView.ivRightEdge != null) {
                                    textArtView.rightEdgeListener!!.onTouch(
                                        textArtView.ivRightEdge!!,
                                        event
                                    )
                                }
                            }
                            // A finished drag notifies stickerOperation with stickerTag, if one is
                            // set.
                            if (textArtView.mode == Mode.DRAG) {
                                if(textArtView.stickerOperation!=null)
                                    textArtView.stickerOperation!!.onColorChosen(
                                        textArtView.stickerTag)
                            }
                            // Mode and parentTouch are reset so the next ACTION_DOWN starts from a
                            // clean state.
                            textArtView.mode = Mode.NONE
                            textArtView.parentTouch = false
                        }
                        else -> {

                        }
                    }
                }
                // Two-finger events go to multiTouchDetector, but only when gestureDetector is
                // set; multiTouchDetector itself must then be non-null.
                if (event.pointerCount == 2 && textArtView.gestureDetector != null) {
                    textArtView.multiTouchDetector!!.handleTouch(textArtView, event)
                }
            } else if (textArtView.gestureDetector != null) {
                textArtView.gestureDetector!!.onTouchEvent(event)
            }
            // Accepted touches are always consumed, whether or not any branch acted on them.
            return true
        }
        return false
    }

}
