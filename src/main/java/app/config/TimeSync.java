/*
 * Keeps a server clock reading together with the phone clock reading paired with it, both in
 * memory and in shared preferences, so request code can estimate current server time.
 */
package app.config;

import app.common.util.SpUtils;

/**
 *
 * 时间同步
 *
 */
public class TimeSync {

    public long serverTime;
    public long phoneTime;

    public static class SingletonHolder {
        public static final TimeSync instance = new TimeSync();

        public static TimeSync getInstance() {
            return instance;
        }
    }

    public static TimeSync getInstance() {
        return TimeSync.SingletonHolder.getInstance();
    }

    /**
     * A value of zero or below counts as not loaded and is reread from storage, which gives 0 if
     * nothing was saved.
     */
    public long getPhoneTime() {
        if (phoneTime <= 0) {
            phoneTime = SpUtils.getLong("systemTimePhone", 0);
        }
        return phoneTime;
    }

    public long getServerTime() {
        if (serverTime <= 0) {
            serverTime = SpUtils.getLong("systemTimeServer", 0);
        }
        return serverTime;
    }

    public void saveTimes(long serverTime, long phoneTime) {
        this.serverTime = serverTime;
        this.phoneTime = phoneTime;
        SpUtils.putLong("systemTimeServer", serverTime);
        SpUtils.putLong("systemTimePhone", phoneTime);
    }
}
