// Stand-in for Loupe: pinch to zoom the image; when unzoomed, drag it vertically, far enough to dismiss, otherwise it springs back.
package com.igreenwood.loupe

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.math.abs

/**
 * A pinch scales the image from 1× to 5×. At 1× a vertical drag moves it, and a release past a
 * quarter of the container height dismisses it; otherwise it is restored. While zoomed, the image
 * cannot be panned, unlike the library.
 */
class Loupe(private val imageView: ImageView, private val container: ViewGroup) : View.OnTouchListener {
    interface OnViewTranslateListener {
        fun onStart(view: ImageView)
        fun onViewTranslate(view: ImageView, amount: Float)
        fun onDismiss(view: ImageView)
        fun onRestore(view: ImageView)
    }

    private var listener: OnViewTranslateListener? = null
    private val slop = ViewConfiguration.get(container.context).scaledTouchSlop
    private var scale = 1f
    private var startY = 0f
    private var dragging = false
    private val scaleDetector = ScaleGestureDetector(container.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale = (scale * detector.scaleFactor).coerceIn(1f, 5f)
            imageView.scaleX = scale
            imageView.scaleY = scale
            return true
        }
    })

    init {
        container.setOnTouchListener(this)
    }

    fun setOnViewTranslateListener(l: OnViewTranslateListener) {
        listener = l
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (scale > 1f || event.pointerCount > 1) return true
        val dy = event.rawY - startY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = event.rawY
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(dy) > slop) {
                    dragging = true
                    listener?.onStart(imageView)
                }
                if (dragging) {
                    imageView.translationY = dy
                    listener?.onViewTranslate(imageView, abs(dy) / container.height.coerceAtLeast(1))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                if (abs(dy) > container.height / 4f) listener?.onDismiss(imageView)
                else {
                    imageView.translationY = 0f
                    listener?.onRestore(imageView)
                }
            }
        }
        return true
    }

    companion object {
        fun create(imageView: ImageView, container: ViewGroup, config: Loupe.() -> Unit = {}): Loupe =
            Loupe(imageView, container).apply(config)
    }
}
