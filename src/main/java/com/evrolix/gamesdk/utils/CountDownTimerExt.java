/*
 * Makes an android.os.CountDownTimer that can be paused and resumed. Each tick stores the
 * remaining milliseconds in millisLeft, and pause cancels the running timer. resume then starts a
 * fresh CountDownTimer for just that remainder, while start always begins again from
 * millisInFuture. Subclasses get ticks and the end through onTimerTick and onTimerFinish.
 */
package com.evrolix.gamesdk.utils;

import android.os.CountDownTimer;

/**
 * 可暂停的倒计时：pause 记下剩余时间，resume 从剩余时间继续。
 */
public abstract class CountDownTimerExt {

    private final long millisInFuture;
    private final long countDownInterval;
    /**
     * This is the remaining time as of the last tick, so resume restarts from there rather than
     * from the exact pause moment. For example, 10000 ms with 1000 ms ticks, paused 2500 ms in,
     * resumes from about 8000.
     */
    private long millisLeft;
    private CountDownTimer timer;
    /**
     * This is true only after a pause that actually cancelled a running timer. A pause before
     * start or after the finish leaves it false, so a later resume does nothing.
     */
    private boolean paused;

    public CountDownTimerExt(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTimerTick(long millisUntilFinished);

    public abstract void onTimerFinish();

    public void start() {
        paused = false;
        run(millisInFuture);
    }

    public void pause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            run(millisLeft);
        }
    }

    private void run(long millis) {
        if (timer != null) {
            timer.cancel();
        }
        millisLeft = millis;
        timer = new CountDownTimer(millis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                onTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                millisLeft = 0;
                onTimerFinish();
            }
        };
        timer.start();
    }
}
