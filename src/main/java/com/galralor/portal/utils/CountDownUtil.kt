/*
 * Runs a countdown on a TextView once a second, changing its text, background, text color and
 * clickability while it runs and putting them back on cancel. The constructors take an Activity,
 * or a Fragment whose activity is read once, and each tick is posted to that activity's UI thread.
 * Set the public style fields, then call startTimer. Reaching zero calls onComplete and then
 * cancel. Subclasses override onComplete to act when the count ends.
 */
package com.galralor.portal.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask

open class CountDownUtil {
    /** 时间定时任务  */
    private var timer: Timer? = null
    private var seconds: Int = 0
    private var activity: Activity? = null
    private var fragment: Fragment? = null
    private lateinit var view: TextView
    /**
     * Clickability of the view while counting; cancel always makes it clickable again, whatever
     * this holds.
     */
    var canClickable: Boolean = false
    @DrawableRes
    var normalRes: Int = 0
    @DrawableRes
    var timerRes: Int = 0
    private var background: Drawable? = null
    var timerTextColor: Int? = null
    var normalTextColor: Int? = null
    private var normalText = ""
    /**
     * Text shown after "<n>S" on each tick; for example, 5 with "后重发" shows "5S后重发".
     */
    var timerText = ""
    private var countTime: Int = 0

    constructor(activity: Activity, view: TextView,  seconds: Int, normalText: String) {
        this.init(activity, null, view, seconds, normalText)
    }

    constructor(fragment: Fragment, view: TextView,  seconds: Int, normalText: String) {
        this.init(null, fragment, view, seconds, normalText)
    }

    private fun init(activity: Activity?, fragment: Fragment?, view: TextView, seconds: Int, normalText: String) {
        // When only a fragment is given, its activity is read here; if that is null, startTimer
        // does nothing.
        this.activity = if (activity == null) fragment?.activity else activity
        this.fragment = fragment
        this.view = view
        this.seconds = seconds
        this.normalText = normalText
        // cancel before any startTimer puts back the view's own background.
        this.background = view.background
    }

    /**
     * On each call, the view's current background is saved again. Its text color is saved only
     * when normalTextColor is still null.
     */
    fun startTimer() {
        if (activity == null || view == null) {
            return
        }
        if (normalTextColor == null) {
            normalTextColor = view!!.currentTextColor
        }
        background = view!!.background
        view!!.apply {
            if (timerRes != 0) {
                setBackgroundResource(timerRes)
            }
            isClickable = canClickable
            countTime = seconds
            // Each call makes a new Timer and resets countTime to seconds.
            timer = Timer()
            if (timerTextColor != null) {
                setTextColor(timerTextColor!!)
            }
            // The first tick runs at once, then one runs every 1000 ms. The tick runs on the Timer
            // thread, so it posts to the UI thread. With seconds = 3, the ticks show "3S" and
            // "2S". The third tick shows "1S", and countTime drops to 0, so cancel at once puts
            // back normalText.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (activity != null) {
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                view?.let {
                                    it.text = "${countTime}S$timerText"
                                    countTime--
                                    if (countTime <= 0) {
                                        onComplete()
                                        this@CountDownUtil.cancel()
                                    } else if ((activity?.isFinishing ?: false) || (fragment?.isDetached ?: false)) {
                                        timer?.cancel()
                                        timer = null
                                    }
                                }
                            }
                        })
                    }
                }
            }, 0, 1000)
        }
    }

    /**
     * Runs on the UI thread just before cancel restores the view.
     */
    protected open fun onComplete() {

    }

    /**
     * normalRes, when set, wins over the background saved in startTimer. With no timer running,
     * only the view and countTime are reset.
     */
    fun cancel() {
        view?.let {
            it.apply {
                text = normalText ;if (normalRes != 0) {
                setBackgroundResource(normalRes);} else {
                background = this@CountDownUtil.background};if (normalTextColor != null) {
                setTextColor(normalTextColor!!)};isClickable = true
            }
        }
        countTime = seconds
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }
}
