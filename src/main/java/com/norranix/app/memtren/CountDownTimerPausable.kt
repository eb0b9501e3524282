package com.norranix.app.memtren

import android.os.CountDownTimer

/**
 * A countdown of millisInFuture ms that calls onTick every countDownInterval ms and onFinish at
 * the end, on the thread that starts it.
 */
abstract class CountDownTimerPausable(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var timer: CountDownTimer? = null

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): CountDownTimerPausable {
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                this@CountDownTimerPausable.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                this@CountDownTimerPausable.onFinish()
            }
        }.start()
        return this
    }

    fun cancel() {
        timer?.cancel()
    }
}
