/*
 * Holds one Matrix as the image's transform, plus the zoom relative to the fitted size. Every
 * touch goes to both a scale detector and a gesture detector. Each pinch or drag edits the matrix,
 * then keepInView centres or clamps it and applies it. A new bitmap or view size rebuilds the
 * matrix through fit, so zoom resets then.
 */
package com.draletro

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view the user can pinch to zoom (1x to 5x), drag to pan and double-tap to reset.
 * The image starts fitted to the view.
 */
class ZoomableImageView(context: Context) : AppCompatImageView(context) {

    private val drawMatrix = Matrix()
    /**
     * Zoom relative to the fitted image: 1 means fitted, and fit sets it back to 1.
     */
    private var scale = 1f

    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // Clamps the new total, then divides to get the step actually applied: at scale 4.5 a
            // pinch factor of 1.5 gives 6.75, clamped to 5, so the step is about 1.11.
            val factor = (scale * d.scaleFactor).coerceIn(1f, 5f) / scale
            scale *= factor
            drawMatrix.postScale(factor, factor, d.focusX, d.focusY)
            keepInView()
            return true
        }
    })

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // The scroll distances are the previous position minus the current one, so they are
            // negated to move the image with the finger.
            drawMatrix.postTranslate(-dx, -dy)
            keepInView()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            fit()
            return true
        }
    })

    init {
        // Only the MATRIX scale type draws with imageMatrix.
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // fit skips a zero-sized view, so the first layout is where the image first gets fitted.
        fit()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaler.onTouchEvent(event)
        gestures.onTouchEvent(event)
        // Returning true keeps the rest of each gesture coming to this view.
        return true
    }

    /** Fit the whole image in the view, centred, at zoom 1. */
    private fun fit() {
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        drawMatrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        scale = 1f
        imageMatrix = drawMatrix
    }

    /** Pan no further than the image's edges; an image smaller than the view stays centred. */
    private fun keepInView() {
        val d = drawable ?: return
        val r = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.mapRect(r)
        val dx = when {
            // View 1000 wide, image mapped to 600 wide at left 100: dx = 200 − 100 = 100, so it
            // lands centred at 200.
            r.width() <= width -> (width - r.width()) / 2 - r.left
            r.left > 0 -> -r.left
            r.right < width -> width - r.right
            else -> 0f
        }
        val dy = when {
            r.height() <= height -> (height - r.height()) / 2 - r.top
            r.top > 0 -> -r.top
            r.bottom < height -> height - r.bottom
            else -> 0f
        }
        drawMatrix.postTranslate(dx, dy)
        imageMatrix = drawMatrix
    }
}
