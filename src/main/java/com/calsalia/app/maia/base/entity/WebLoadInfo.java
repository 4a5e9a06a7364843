/*
 * Tracks one page load (url, app key, extension text, progress, error and started flags) and runs
 * a CountDownTimer that posts PageMessage timer events through EventBus. startCountDown builds the
 * timer once. Each tick adds COUNT_DOWN_INTERVAL to duration and posts a plain timer event, and
 * the finish adds one more interval and posts a timer event marked slow. release cancels the timer
 * and resets the counters so that a new countdown can start.
 */
package com.calsalia.app.maia.base.entity;

import android.app.Activity;
import android.os.CountDownTimer;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IPageListener;

import org.greenrobot.eventbus.EventBus;

/**
 * WebLoadInfo
 */
public class WebLoadInfo {

    private String url;
    private String appkey;
    private String paramExtend;
    /**
     * Stays non-null after the countdown finishes, so startCountDown does nothing until release
     * clears it.
     */
    private CountDownTimer mTimer;
    private long duration;
    /**
     * Only stored and returned by its accessors; the timer code does not read it.
     */
    private long startCountDown;
    private int progress;
    private boolean isError;
    private boolean isPageStarted;
    public static final long COUNT_DOWN_INTERVAL = 1000;

    public static WebLoadInfo create() {
        return new WebLoadInfo();
    }

    private WebLoadInfo() {

    }

    /**
     * 发送计时消息，isSlow 为 true 时标记为加载太慢
     * @param isSlow
     */
    private void doTimer(boolean isSlow) {
        // The snapshot takes the current appkey, url, progress, paramExtend and duration, so each
        // posted event reflects the values at that tick.
        IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appkey, url, null, progress, paramExtend, duration);
        if (isSlow) {
            EventBus.getDefault().post(PageMessage.create(pageInfo, PageMessage.Type.timer, PageMessage.ErrorType.slow));
        } else {
            EventBus.getDefault().post(PageMessage.create(pageInfo, PageMessage.Type.timer));
        }
    }

    public String getAppkey() {
        return appkey;
    }

    public long getDuration() {
        return duration;
    }

    public String getParamExtend() {
        return paramExtend;
    }

    public int getProgress() {
        return progress;
    }

    public long getStartCountDown() {
        return startCountDown;
    }

    public String getUrl() {
        return url;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isPageStarted() {
        return isPageStarted;
    }


    /**
     * url, appkey and paramExtend survive release; the log line runs only when a timer existed,
     * and it always prints 0, 0 and false because the reset comes first.
     */
    public void release() {
        progress = 0;
        duration = 0;
        isPageStarted = false;
        isError = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            LogUtils.v("======release=====|" + progress + "|" + duration + "|" + isPageStarted);
        }
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setPageStarted(boolean pageStarted) {
        isPageStarted = pageStarted;
    }

    public void setParamExtend(String paramExtend) {
        this.paramExtend = paramExtend;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStartCountDown(long startCountDown) {
        this.startCountDown = startCountDown;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 开始计时
     *
     * @param act            页面
     * @param millisInFuture 时长
     */
    public void startCountDown(Activity act, long millisInFuture) {
        if (mTimer == null) {
            mTimer = new CountDownTimer(millisInFuture, COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long remainTime) {
                    // Ticks while the activity is null or finishing add no time and post nothing,
                    // but onFinish below has no such check.
                    if (act != null && !act.isFinishing()) {
                        //执行计时
                        duration += COUNT_DOWN_INTERVAL;
                        LogUtils.v("======remainTime=====|" + duration);
                        doTimer(false);
                    }
                }

                @Override
                public void onFinish() {
                    //执行超时
                    duration += COUNT_DOWN_INTERVAL;
                    LogUtils.v("======onFinish=====|" + duration);
                    doTimer(true);
                }
            }.start();
        }
    }
}
