/*
 * Draws a guide overlay for framing a card. It paints a dimmed or opaque fill around a rectangular
 * window, a small triangle on one side of that window, a bitmap of the card side being scanned,
 * and green corner brackets plus per-edge bars. All geometry and inputs live in fields of the
 * InfoCardActivity passed to the constructor: the view writes mViewWidth, mViewHeight and
 * mMaskRectangle, and reads orientation, mScale, the aspect-ratio flag, the bitmaps, the side flag
 * and mFrameEdgeStatus. onSizeChanged records the size and, on its first call, runs
 * adjustMaskRectangle; until that yields a non-empty mask rectangle, onDraw only applies a fully
 * transparent fill and returns. updateCardStatus switches between the two fill styles and requests
 * a redraw.
 */
package com.zenvalia.infocard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.View;

/**
 * Layouts depend on the Surface rotation constant in mDeviceOrientation: ROTATION_90 and
 * ROTATION_270 use a wide mask rectangle, while ROTATION_0 and ROTATION_180 use a tall one with
 * the x and y offsets swapped.
 */
class MaskRectView extends View{

    /**
     * Holder of all shared layout state; this view writes the view size and mask rectangle into it
     * and reads everything else on each draw.
     */
    private final InfoCardActivity infoCardActivity;

    private Paint rectanglePaint;
    /**
     * True until the first onSizeChanged call, which is the only size change that triggers
     * adjustMaskRectangle from inside this view.
     */
    private boolean firstSizeInfo = true;

    /**
     * Guards the one-time colour setup in onDraw, so the paints are configured on the first frame
     * that has a usable mask rectangle.
     */
    private boolean colorSetToPaint = false;

    /**
     * Scratch geometry reused across onDraw calls so drawing does not allocate: innerRectnagle is
     * the window cut out when a card is found, cardImageRectange is the bitmap destination,
     * tmpRect holds each bracket or bar, and the path holds the pointer triangle.
     */
    Rect innerRectnagle = new Rect();
    Rect cardImageRectange = new Rect();
    Rect tmpRect = new Rect();
    Path cardFramePointerPath = new Path();

    private Paint cardFramePointerPaint;
    /**
     * Selects the fill style. False dims everything outside the whole mask rectangle and draws the
     * pointer triangle; true paints opaque black outside a smaller inset window. It is changed
     * through updateCardStatus.
     */
    boolean cardFound;

    float mDensity = 1f;


    /**
     * The activity must be supplied here, because both onSizeChanged and onDraw dereference it
     * straight away. The paints are created empty and get their colours on the first real draw.
     */
    public MaskRectView(InfoCardActivity infoCardActivity, Context context) {
        super(context);
        this.infoCardActivity = infoCardActivity;
        rectanglePaint = new Paint();
        cardFramePointerPaint = new Paint();

        cardFound = false;

        // From API 11 the view renders in a software layer, so the clipRect calls in onDraw with
        // REPLACE and DIFFERENCE run on a software canvas.
        if (Build.VERSION.SDK_INT >=11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

        mDensity = context.getResources().getDisplayMetrics().density;

    }

    /**
     * Draws in a fixed order: first the fill outside the window under a clip, then, with the clip
     * reset to the whole view, the pointer, the card bitmap under its own rotation and scale, and
     * finally the green brackets on top. Every length is a design unit multiplied by mScale and
     * tmpScale, truncated to int per coordinate.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tmpScale;
        // A null or zero-sized mask means adjustMaskRectangle has not produced a frame yet, for
        // instance because the view size was still zero when it ran.
        if (infoCardActivity.mMaskRectangle == null || infoCardActivity.mMaskRectangle.width() == 0 || infoCardActivity.mMaskRectangle.height() == 0) {
            //Not initialized yet, so just clear everything to transparent and return.

           canvas.clipRect(0,0,infoCardActivity.mViewWidth,infoCardActivity.mViewHeight, Region.Op.REPLACE);
           canvas.drawARGB(0,0,0,0);
           return;
        }


        // rectanglePaint is green at alpha 128, about half opacity, and is used for every bracket
        // and edge bar. The pointer paint uses the same alpha 77 as the searching fill.
        if (!colorSetToPaint) {
            colorSetToPaint = true;

            rectanglePaint.setColor(Color.argb(128,0,255,0));
            cardFramePointerPaint.setColor(Color.argb(77,0,0,0));   // 30% Black
        }


        // tmpScale equals the size ratio between the two mask layouts in adjustMaskRectangle:
        // 375/250, 234/156, 225/150 and 360/240 are all 1.5. As a result, the 16:9 offsets grow
        // with the mask, and every inset and bar below multiplies by it.
        tmpScale = infoCardActivity.mAspectRatio4_3 ? 1.0f : 1.5f;
        // Start from a clip covering the whole view. REPLACE discards any clip left over, so the
        // DIFFERENCE that follows removes only the window.
        canvas.clipRect(0,0,infoCardActivity.mViewWidth,infoCardActivity.mViewHeight, Region.Op.REPLACE);
        if (cardFound == false) {
            // The whole mask rectangle is left undrawn, so the fill darkens only what lies around
            // it.
            canvas.clipRect(infoCardActivity.mMaskRectangle, Region.Op.DIFFERENCE);
        } else {
            // Orientations 0 and 2 are ROTATION_0 and ROTATION_180, the tall layout: the
            // horizontal inset uses 13.333 and the vertical one 21.3328, and the wide layout swaps
            // them. These match the brackets' outer-edge offsets (10 and 16 units times 1.3333).
            // With mScale 1 and tmpScale 1.5, the tall insets are (int)19.9995 = 19 px sideways
            // and (int)31.9992 = 31 px vertically.
            if (infoCardActivity.mDeviceOrientation == 0 || infoCardActivity.mDeviceOrientation == 2 ) {
                innerRectnagle.set(infoCardActivity.mMaskRectangle.left + (int) (13.333f * infoCardActivity.mScale * tmpScale), infoCardActivity.mMaskRectangle.top + (int) (21.3328f  * infoCardActivity.mScale * tmpScale),infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int) (13.333f * infoCardActivity.mScale * tmpScale), infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int) (21.3328f * infoCardActivity.mScale * tmpScale));
            } else {
                innerRectnagle.set(infoCardActivity.mMaskRectangle.left + (int) (21.3328f * infoCardActivity.mScale * tmpScale), infoCardActivity.mMaskRectangle.top + (int) (13.333f  * infoCardActivity.mScale * tmpScale),infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int) (21.3328f * infoCardActivity.mScale * tmpScale), infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int) (13.333f * infoCardActivity.mScale * tmpScale));
            }
            // DIFFERENCE removes only the inset window from the full-view clip, so the opaque fill
            // also covers the strip between the mask edge and that window.
            canvas.clipRect(innerRectnagle, Region.Op.DIFFERENCE);
        }

        //Draw everything else
        if (cardFound == false){
            // Searching state: alpha 77 of 255 leaves the surroundings visible through a dark
            // veil.
            canvas.drawARGB(77,0,0,0);
        }else{
            // Found state: fully opaque, so only the inset window stays clear.
            canvas.drawARGB(255,0,0,0);
        }

        //Reset to draw everything
        canvas.clipRect(0, 0, infoCardActivity.mViewWidth, infoCardActivity.mViewHeight, Region.Op.REPLACE);

        //Draw the card frame pointer
        if (cardFound == false) {
            // The triangle is rebuilt on each frame after the clip reset, so it can sit on the
            // mask edge. reset clears the previous points, and an orientation outside the four
            // rotations leaves the path empty, so the isEmpty check skips drawing. Each triangle
            // has its base on a mask edge, 10.6664 units to either side of the centre, with its
            // apex the same distance inside.
            cardFramePointerPath.reset();

            if (infoCardActivity.mDeviceOrientation == Surface.ROTATION_90) {
                //Pointer at the top of the frame
                cardFramePointerPath.moveTo(infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() / 2 - (int) (10.6664f * infoCardActivity.mScale * tmpScale), infoCardActivity.mMaskRectangle.top);
                // The apex lies below the top edge, so the triangle points into the window.
                cardFramePointerPath.lineTo(infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() / 2 , infoCardActivity.mMaskRectangle.top + (int) (10.6664f * infoCardActivity.mScale * tmpScale));
                cardFramePointerPath.lineTo(infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() / 2 + (int) (10.6664f * infoCardActivity.mScale * tmpScale), infoCardActivity.mMaskRectangle.top);
                cardFramePointerPath.close();
            } else if (infoCardActivity.mDeviceOrientation == Surface.ROTATION_270) {
                // ROTATION_270 mirrors the ROTATION_90 shape onto the bottom edge, with the apex
                // above it.
                cardFramePointerPath.moveTo(infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() / 2 - (int) (10.6664f * infoCardActivity.mScale * tmpScale), infoCardActivity.mMaskRectangle.bottom);
                cardFramePointerPath.lineTo(infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() / 2, infoCardActivity.mMaskRectangle.bottom - (int) (10.6664f * infoCardActivity.mScale * tmpScale) );
                cardFramePointerPath.lineTo(infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() / 2 + (int) (10.6664f * infoCardActivity.mScale * tmpScale), infoCardActivity.mMaskRectangle.bottom);
                cardFramePointerPath.close();
            } else if (infoCardActivity.mDeviceOrientation == Surface.ROTATION_0) {
                //Pointer at the left side of the frame
                cardFramePointerPath.moveTo(infoCardActivity.mViewWidth / 2 - infoCardActivity.mMaskRectangle.width() / 2, infoCardActivity.mViewHeight / 2 + (int) (10.6664f * infoCardActivity.mScale * tmpScale) );
                // The left edge here comes from the view centre minus half the mask width rather
                // than from mMaskRectangle.left. The two agree while the mask stays centred, as
                // adjustMaskRectangle places it. The apex points right, into the window.
                cardFramePointerPath.lineTo(infoCardActivity.mViewWidth / 2 - infoCardActivity.mMaskRectangle.width() / 2 + (int) (10.6664f * infoCardActivity.mScale * tmpScale), infoCardActivity.mViewHeight / 2);
                cardFramePointerPath.lineTo(infoCardActivity.mViewWidth / 2 - infoCardActivity.mMaskRectangle.width() / 2, infoCardActivity.mViewHeight / 2 - (int) (10.6664f * infoCardActivity.mScale * tmpScale) );
                cardFramePointerPath.close();
            } else if (infoCardActivity.mDeviceOrientation == Surface.ROTATION_180) {
                // ROTATION_180 mirrors the ROTATION_0 shape onto the right edge, with the apex
                // pointing left.
                cardFramePointerPath.moveTo(infoCardActivity.mViewWidth / 2 + infoCardActivity.mMaskRectangle.width() / 2, infoCardActivity.mViewHeight / 2 + (int) (10.6664f * infoCardActivity.mScale * tmpScale) );
                cardFramePointerPath.lineTo(infoCardActivity.mViewWidth / 2 + infoCardActivity.mMaskRectangle.width() / 2 - (int) (10.6664f * infoCardActivity.mScale * tmpScale), infoCardActivity.mViewHeight / 2);
                cardFramePointerPath.lineTo(infoCardActivity.mViewWidth / 2 + infoCardActivity.mMaskRectangle.width() / 2, infoCardActivity.mViewHeight / 2 - (int) (10.6664f * infoCardActivity.mScale * tmpScale) );
                cardFramePointerPath.close();
            }
            if (!cardFramePointerPath.isEmpty()) {
                canvas.drawPath(cardFramePointerPath, cardFramePointerPaint);
            }
        }

        // In the wide layouts the bitmap frame is inset 27.9993 units sideways and 19.9995 units
        // vertically. The tall layouts swap those insets and shrink them by 0.96.
        if (infoCardActivity.mDeviceOrientation != Surface.ROTATION_0 && infoCardActivity.mDeviceOrientation != Surface.ROTATION_180 ) {
            //Card image is drawn without rotating by 90 degrees
            cardImageRectange.set(
                    infoCardActivity.mMaskRectangle.left + (int)(27.9993f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + (int)(19.9995f  * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(27.9993f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(19.9995f * infoCardActivity.mScale * tmpScale));
        } else {
            //Card image is rotated by 90 degrees, so its frame is slightly reduced
            cardImageRectange.set(
                    infoCardActivity.mMaskRectangle.left + (int)(19.9995f * infoCardActivity.mScale * tmpScale * 0.96),
                    infoCardActivity.mMaskRectangle.top + (int)(27.9993f  * infoCardActivity.mScale * tmpScale * 0.96),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(19.9995f * infoCardActivity.mScale * tmpScale * 0.96),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(27.9993f * infoCardActivity.mScale * tmpScale * 0.96));

        }

        // Maps the device rotation to a canvas angle about the view centre. ROTATION_90 needs no
        // turn, ROTATION_270 turns the bitmap upside down, and the two tall layouts turn it a
        // quarter turn one way or the other.
        float rotationAngle = 0;
        boolean scaleCard = false;
        switch (infoCardActivity.mDeviceOrientation) {
            case Surface.ROTATION_90: rotationAngle = 0.0f; break;
            case Surface.ROTATION_180: rotationAngle = 90.0f; break;
            case Surface.ROTATION_270: rotationAngle = 180.0f; break;
            case Surface.ROTATION_0: rotationAngle = 270.0f; break;
        }
        // Saves the canvas matrix before the rotate and scale, so those transforms are in effect
        // while the card bitmap is drawn.
        canvas.save();
        if (rotationAngle != 0.0f) {
            canvas.rotate(rotationAngle, infoCardActivity.mViewWidth / 2, infoCardActivity.mViewHeight / 2);
        }

        // Quarter turns come with a stretch of 1.6 by 0.625; these are reciprocals, so area is
        // kept. The scale applies inside the rotation, so a 200×320 destination becomes 320×200 in
        // local coordinates, and the 90° turn shows it as 200×320 on screen. The bitmap is thus
        // laid out in a wide local box and then turned into the tall frame.
        if (rotationAngle ==  90.0f || rotationAngle == 270.0f) {scaleCard=true;}
        //Stretch the rotated card image back to the card's aspect ratio
        if (scaleCard) { canvas.scale(1.6f, 0.625f, infoCardActivity.mViewWidth / 2, infoCardActivity.mViewHeight / 2); }
        // mScanFrontSide picks which bitmap to show. A null src draws the whole bitmap scaled into
        // the destination, and a null bitmap for the chosen side is skipped, leaving only the
        // overlay.
        if (infoCardActivity.mScanFrontSide){
            if (infoCardActivity.mCardImageFront != null){
                canvas.drawBitmap(infoCardActivity.mCardImageFront, null, cardImageRectange, null);
            }
        }else {
            if (infoCardActivity.mCardImageBack != null) {
                canvas.drawBitmap(infoCardActivity.mCardImageBack, null, cardImageRectange, null);
            }
        }
        if (rotationAngle != 0.0f) {
            canvas.restore();
        }

        //Draw mask graphical elements
        if (infoCardActivity.mDeviceOrientation != Surface.ROTATION_0 && infoCardActivity.mDeviceOrientation != Surface.ROTATION_180) {
            //Draw top left corner
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + (int)(10f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.left + (int)(56f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f)
            );
            // Wide layouts draw each corner as an L of two green bars, in units of
            // mScale·tmpScale·1.3333. The horizontal bar spans 16 to 56 across and 10 to 20 down;
            // the vertical bar spans 16 to 26 across and 20 to 50 down. With both scales at 1, the
            // bar just set runs from left+21 to left+74 and from top+13 to top+26.
            canvas.drawRect(tmpRect, rectanglePaint );
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.left + (int)(26f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + (int)(50f * infoCardActivity.mScale * tmpScale * 1.3333f)
            );
            canvas.drawRect(tmpRect, rectanglePaint );

            //Draw top right corner
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(56f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + (int)(10f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f)
            );
            // Right-hand corners measure the same offsets back from the right edge, computed as
            // left plus width.
            canvas.drawRect(tmpRect, rectanglePaint );
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(26f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + (int)(50f * infoCardActivity.mScale * tmpScale * 1.3333f)
            );
            canvas.drawRect(tmpRect, rectanglePaint );

            //Draw lower right corner
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(56f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(10f * infoCardActivity.mScale * tmpScale * 1.3333f)
            );
            // Lower corners measure from the bottom edge, so their vertical bar runs from 50 up to
            // 20 units above it.
            canvas.drawRect(tmpRect, rectanglePaint );
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(26f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(50f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f)
            );
            canvas.drawRect(tmpRect, rectanglePaint );

            //Draw lower left corner
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.left + (int)(56f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(10f * infoCardActivity.mScale * tmpScale * 1.3333f)
            );
            canvas.drawRect(tmpRect, rectanglePaint );
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(50f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.left + (int)(26f * infoCardActivity.mScale * tmpScale * 1.3333f),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f)
            );
            canvas.drawRect(tmpRect, rectanglePaint );

            //Draw single edge indicator at the bottom
            if (  (infoCardActivity.mFrameEdgeStatus[2] == 1 && infoCardActivity.mDeviceOrientation == Surface.ROTATION_90) || (infoCardActivity.mFrameEdgeStatus[0] == 1 && infoCardActivity.mDeviceOrientation == Surface.ROTATION_270)) {
                // Edge bars fill the gap between two corner brackets, from 56 units in to 56 units
                // from the far side, so a lit edge shows as one continuous green line. An edge
                // lights only when its mFrameEdgeStatus entry is exactly 1. In ROTATION_90,
                // entries 0, 1, 2 and 3 light top, right, bottom and left; ROTATION_270 gives
                // bottom, left, top and right.
                tmpRect.set(
                        infoCardActivity.mMaskRectangle.left + (int)(56f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height()  - (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(56f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(10f * infoCardActivity.mScale * tmpScale * 1.3333f)
                );
                canvas.drawRect(tmpRect, rectanglePaint );

            }
            //Draw single edge indicator at the top
            if (  (infoCardActivity.mFrameEdgeStatus[2] == 1 && infoCardActivity.mDeviceOrientation == Surface.ROTATION_270) || (infoCardActivity.mFrameEdgeStatus[0] == 1 && infoCardActivity.mDeviceOrientation == Surface.ROTATION_90)) {
                tmpRect.set(
                        infoCardActivity.mMaskRectangle.left + (int)(56f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.top + (int)(10f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(56f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.top + (int)(20f * infoCardActivity.mScale * tmpScale * 1.3333f)
                );
                canvas.drawRect(tmpRect, rectanglePaint );
            }
            //Draw single edge indicator at the left side
            if (  (infoCardActivity.mFrameEdgeStatus[3] == 1 && infoCardActivity.mDeviceOrientation == Surface.ROTATION_90) || (infoCardActivity.mFrameEdgeStatus[1] == 1 && infoCardActivity.mDeviceOrientation == Surface.ROTATION_270)) {
                // Side bars run vertically from 50 units below the top to 50 units above the
                // bottom, meeting the ends of the corners' vertical bars.
                tmpRect.set(
                        infoCardActivity.mMaskRectangle.left + (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.top + (int)(50f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.left + (int)(26f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(50f * infoCardActivity.mScale * tmpScale * 1.3333f)
                );
                canvas.drawRect(tmpRect, rectanglePaint );
            }
            //Draw single edge indicator at the right side
            if (  (infoCardActivity.mFrameEdgeStatus[3] == 1 && infoCardActivity.mDeviceOrientation == Surface.ROTATION_270) || (infoCardActivity.mFrameEdgeStatus[1] == 1 && infoCardActivity.mDeviceOrientation == Surface.ROTATION_90)) {
                tmpRect.set(
                        infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(26f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.top + (int)(50f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(16f * infoCardActivity.mScale * tmpScale * 1.3333f),
                        infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(50f * infoCardActivity.mScale * tmpScale * 1.3333f)
                );
                canvas.drawRect(tmpRect, rectanglePaint );
            }


        } else {
            //Draw top left corner
            tmpRect.set(infoCardActivity.mMaskRectangle.left + (int) (13.333f * infoCardActivity.mScale * tmpScale),
                                             infoCardActivity.mMaskRectangle.top + (int) (21.3328f * infoCardActivity.mScale * tmpScale),
                                                     infoCardActivity.mMaskRectangle.left + (int) (66.665f * infoCardActivity.mScale * tmpScale),
                                                             infoCardActivity.mMaskRectangle.top + (int) (34.6658f * infoCardActivity.mScale * tmpScale)
            );
            // Tall layouts use the same L shape transposed, with the 1.3333 factor folded into the
            // constants: 13.333, 21.3328, 26.666, 34.6658, 66.665 and 74.6648 are 10, 16, 20, 26,
            // 50 and 56 units. Here the horizontal bar spans 10 to 50 across and 16 to 26 down,
            // and the vertical bar spans 10 to 20 across and 26 to 56 down.
            canvas.drawRect(tmpRect, rectanglePaint );
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + (int)(13.333f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + (int)(34.6658f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.left + (int)(26.666f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + (int)(74.6648f * infoCardActivity.mScale * tmpScale)
            );
            canvas.drawRect(tmpRect, rectanglePaint );

            //Draw top right corner
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(66.665f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + (int)(21.3328f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(13.333f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + (int)(34.6658f  * infoCardActivity.mScale * tmpScale)
            );
            canvas.drawRect(tmpRect, rectanglePaint );
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(26.666f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + (int)(34.6658f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(13.333f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + (int)(74.6648f * infoCardActivity.mScale * tmpScale)
            );
            canvas.drawRect(tmpRect, rectanglePaint );

            //Draw lower right corner
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(66.665f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(34.6658f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(13.333f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(21.3328f * infoCardActivity.mScale * tmpScale)
            );
            canvas.drawRect(tmpRect, rectanglePaint );
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(26.666f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(74.6648f  * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(13.333f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(34.6658f * infoCardActivity.mScale * tmpScale)
            );
            canvas.drawRect(tmpRect, rectanglePaint );

            //Draw lower left corner
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + (int)(13.333f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(34.6658f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.left + (int)(66.665f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(21.3328f * infoCardActivity.mScale * tmpScale)
            );
            canvas.drawRect(tmpRect, rectanglePaint );
            tmpRect.set(
                    infoCardActivity.mMaskRectangle.left + (int)(13.333f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(74.6648f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.left + (int)(26.666f * infoCardActivity.mScale * tmpScale),
                    infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(34.6658f * infoCardActivity.mScale * tmpScale)
            );
            canvas.drawRect(tmpRect, rectanglePaint );

            ///////
            //Draw single edge indicators
            ///////
            //Top edge indicator
            if (  (infoCardActivity.mFrameEdgeStatus[3] == 1 && infoCardActivity.mDeviceOrientation== Surface.ROTATION_180) || (infoCardActivity.mFrameEdgeStatus[1] == 1 && infoCardActivity.mDeviceOrientation== Surface.ROTATION_0)) {
                // In the tall layouts, ROTATION_0 maps entries 0, 1, 2 and 3 to left, top, right
                // and bottom, and ROTATION_180 maps them to right, bottom, left and top.
                // Horizontal bars run between the 50-unit marks and vertical ones between the
                // 56-unit marks, matching the bracket ends.
                tmpRect.set(
                        infoCardActivity.mMaskRectangle.left + (int)(66.665f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.top + (int)(21.3328f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(66.665f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.top + (int)(34.6658f * infoCardActivity.mScale * tmpScale)
                );
                canvas.drawRect(tmpRect, rectanglePaint);

            }
            //Bottom edge indicator
            if ( (infoCardActivity.mFrameEdgeStatus[3] == 1 && infoCardActivity.mDeviceOrientation== Surface.ROTATION_0) || (infoCardActivity.mFrameEdgeStatus[1] == 1 && infoCardActivity.mDeviceOrientation== Surface.ROTATION_180)) {
                tmpRect.set(
                        infoCardActivity.mMaskRectangle.left + (int)(66.665f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(34.6658f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width()  - (int)(66.665f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(21.3328f * infoCardActivity.mScale * tmpScale)
                );
                canvas.drawRect(tmpRect, rectanglePaint);
            }
            //Right edge indicator
            if ( (infoCardActivity.mFrameEdgeStatus[0] == 1 && infoCardActivity.mDeviceOrientation== Surface.ROTATION_180) || (infoCardActivity.mFrameEdgeStatus[2] == 1 && infoCardActivity.mDeviceOrientation== Surface.ROTATION_0)) {
                tmpRect.set(
                        infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(26.666f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.top + (int)(74.6648f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.left + infoCardActivity.mMaskRectangle.width() - (int)(13.333f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(74.6648f * infoCardActivity.mScale * tmpScale)
                );
                canvas.drawRect(tmpRect, rectanglePaint);
            }
            //Left edge indicator
            if ( (infoCardActivity.mFrameEdgeStatus[0] == 1 && infoCardActivity.mDeviceOrientation== Surface.ROTATION_0) || (infoCardActivity.mFrameEdgeStatus[2] == 1 && infoCardActivity.mDeviceOrientation== Surface.ROTATION_180)) {
                tmpRect.set(
                        infoCardActivity.mMaskRectangle.left + (int)(13.333f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.top + (int)(74.6648f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.left + (int)(26.666f * infoCardActivity.mScale * tmpScale),
                        infoCardActivity.mMaskRectangle.top + infoCardActivity.mMaskRectangle.height() - (int)(74.6648f * infoCardActivity.mScale * tmpScale)
                );
                canvas.drawRect(tmpRect, rectanglePaint);
            }
        }

    }

    /**
     * Every size change is copied into the activity, but only the first one rebuilds the mask
     * rectangle here. Later changes keep the old mask until adjustMaskRectangle is called again.
     */
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld){
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        infoCardActivity.mViewWidth = xNew;
        infoCardActivity.mViewHeight = yNew;
        if (firstSizeInfo) {
            firstSizeInfo = false;
            adjustMaskRectangle();
            invalidate();
        }
    }
    /**
     * Switches between the searching and found fill styles; invalidate makes the change visible on
     * the next frame.
     */
    protected void updateCardStatus(boolean newCardStatus){

        this.cardFound = newCardStatus;
        invalidate();
    }

    /**
     * Sizes and centres mMaskRectangle from a reference frame of 640×480 units for 4:3 or 1280×720
     * for 16:9. It picks the limiting view dimension, derives a factor from it, and multiplies
     * fixed half-extents by that factor.
     */
    protected void adjustMaskRectangle(){

        // A zero size means onSizeChanged has not run yet. The mask stays as it was, possibly
        // null, and onDraw keeps treating it as not ready.
        if (infoCardActivity.mViewHeight == 0|| infoCardActivity.mViewWidth == 0 ){
            //Not ready yet
            return;
        }
        // Allocated on first use; later calls overwrite the same Rect in place.
        if (infoCardActivity.mMaskRectangle == null) {
            infoCardActivity.mMaskRectangle = new Rect();
        }
        if (infoCardActivity.mAspectRatio4_3) {
            // An orientation outside the four Surface rotations matches no case and leaves the
            // rectangle unchanged, possibly still empty.
            switch (infoCardActivity.mDeviceOrientation) {

                case Surface.ROTATION_90:
                case Surface.ROTATION_270: {
                    // A view at least as wide as 4:3 is limited by its height, so the half-extents
                    // 250 and 156 scale by height/480. For a 1280×720 view, 2.0 ≥ 1.5, so the
                    // factor is 1.5 and the mask is (265, 126, 1015, 594).
                    if (infoCardActivity.mViewWidth/640.0 >= infoCardActivity.mViewHeight/ 480.0) {
                        infoCardActivity.mMaskRectangle.set(infoCardActivity.mViewWidth / 2 -(int)(250.0 * (infoCardActivity.mViewHeight / 480.0)), infoCardActivity.mViewHeight / 2 - (int)(156.0 * (infoCardActivity.mViewHeight / 480.0)),
                                infoCardActivity.mViewWidth / 2 + (int)(250.0 * (infoCardActivity.mViewHeight / 480.0)), infoCardActivity.mViewHeight / 2 + (int)(156.0 * (infoCardActivity.mViewHeight / 480.0)));

                    } else {
                        // A view narrower than 4:3 scales the same half-extents by width/640
                        // instead, which keeps the mask inside the width.
                        infoCardActivity.mMaskRectangle.set(infoCardActivity.mViewWidth / 2 -(int)(250.0 * (infoCardActivity.mViewWidth / 640.0)), infoCardActivity.mViewHeight / 2 - (int)(156.0 * (infoCardActivity.mViewWidth / 640.0)),
                                infoCardActivity.mViewWidth / 2 + (int)(250.0 * (infoCardActivity.mViewWidth / 640.0)), infoCardActivity.mViewHeight / 2 + (int)(156.0 * (infoCardActivity.mViewWidth / 640.0)));
                        Log.e("InfoCard", "adjustMaskRectangle: Should not be here");
                    }
                    break;
                }
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:{
                    //Width and height are swapped for these orientations
                    int tmpViewWidth = infoCardActivity.mViewHeight;
                    // tmpViewWidth holds the view height and tmpViewHeight the view width, so the
                    // x coordinates still centre on tmpViewHeight / 2, the real horizontal centre.
                    int tmpViewHeight = infoCardActivity.mViewWidth;
                    // When this ratio test holds, the mask spans the full view height from 0, with
                    // a half-width of 150 scaled by the view height over 480.
                    if (tmpViewHeight / 640.0 >= tmpViewWidth/ 480.0) {
                        infoCardActivity.mMaskRectangle.set(tmpViewHeight/ 2 - (int)(150.0 * (tmpViewWidth / 480.0)), 0,
                                tmpViewHeight/ 2 + (int)(150.0 * (tmpViewWidth / 480.0)), tmpViewWidth);

                    } else {
                        // Otherwise the half-extents of 150 across and 240 down scale by the view
                        // width over 640.
                        infoCardActivity.mMaskRectangle.set(tmpViewHeight/ 2 - (int)(150.0 * (tmpViewHeight / 640.0)), tmpViewWidth/ 2 - (int)(240.0 * (tmpViewHeight / 640.0)),
                                tmpViewHeight/ 2 + (int)(150.0 * (tmpViewHeight / 640.0)), tmpViewWidth/ 2 + (int)(240.0 * (tmpViewHeight / 640.0)));
                        Log.e("InfoCard", "adjustMaskRectangle: Should not be here");
                    }
                    break;
                }

            }
        } else {

            //Standard 16:9 Aspect Ratio Frame
            switch (infoCardActivity.mDeviceOrientation) {

                case Surface.ROTATION_90:
                case Surface.ROTATION_270: {
                    // For a 1280×720 view both ratios are 1.0, so this branch wins. The
                    // half-extents 375 and 234 then give the same (265, 126, 1015, 594) rectangle
                    // as the 4:3 example, consistent with tmpScale being 1.5 in onDraw.
                    if (infoCardActivity.mViewWidth/1280.0 >= infoCardActivity.mViewHeight/ 720.0) {
                        infoCardActivity.mMaskRectangle.set(infoCardActivity.mViewWidth / 2 -(int)(375.0 * (infoCardActivity.mViewHeight / 720.0)), infoCardActivity.mViewHeight / 2 - (int)(234.0 * (infoCardActivity.mViewHeight / 720.0)),
                                infoCardActivity.mViewWidth / 2 + (int)(375.0 * (infoCardActivity.mViewHeight / 720.0)), infoCardActivity.mViewHeight / 2 + (int)(234.0 * (infoCardActivity.mViewHeight / 720.0)));

                    } else {
                        infoCardActivity.mMaskRectangle.set(infoCardActivity.mViewWidth / 2 -(int)(375.0 * (infoCardActivity.mViewWidth / 1280.0)), infoCardActivity.mViewHeight / 2 - (int)(234.0 * (infoCardActivity.mViewWidth / 1280.0)),
                                infoCardActivity.mViewWidth / 2 + (int)(375.0 * (infoCardActivity.mViewWidth / 1280.0)), infoCardActivity.mViewHeight / 2 + (int)(234.0 * (infoCardActivity.mViewWidth / 1280.0)));
                    }
                    break;
                }
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:{
                    //Width and height are swapped for these orientations
                    int tmpViewWidth = infoCardActivity.mViewHeight;
                    int tmpViewHeight = infoCardActivity.mViewWidth;
                    // For a 720×1280 view, 720/1280 = 0.5625 is less than 1280/720, so the else
                    // branch scales by 0.5625. That gives half-extents of (int)126.5625 = 126 and
                    // (int)202.5 = 202, and a mask of (234, 438, 486, 842).
                    if (tmpViewHeight / 1280.0 >= tmpViewWidth/ 720.0) {
                        infoCardActivity.mMaskRectangle.set(tmpViewHeight/ 2 - (int)(225.0 * (tmpViewWidth / 720.0)), 0,
                                tmpViewHeight/ 2 + (int)(225.0 * (tmpViewWidth / 720.0)), tmpViewWidth);

                    } else {
                        infoCardActivity.mMaskRectangle.set(tmpViewHeight/ 2 - (int)(225.0 * (tmpViewHeight / 1280.0)), tmpViewWidth/ 2 - (int)(360.0 * (tmpViewHeight / 1280.0)),
                                tmpViewHeight/ 2 + (int)(225.0 * (tmpViewHeight / 1280.0)), tmpViewWidth/ 2 + (int)(360.0 * (tmpViewHeight / 1280.0)));
                    }
                    break;
                }

            }

        }
        // Requests a redraw so onDraw picks up the new rectangle. This runs whenever the size was
        // non-zero, even if no orientation case matched.
        invalidate();
    }
}
