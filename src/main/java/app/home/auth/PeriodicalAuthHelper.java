/*
 * Decides when to ask for periodic identity authentication and runs that check. checkAndShowAuth
 * first asks shouldShowAuth, which compares the current time with the last "delay" click time kept
 * in KVDataService. If a prompt is due, it lets IDMAuthService check and then shows a dialog that
 * cannot be cancelled. consumeDelay records a postponement by lowering the remaining delay count
 * and stamping the time. resetDelay, run after a successful authentication, puts the count back to
 * 3.
 */
package app.home.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.home.ui.auth.PeriodicalAuthDialog;

public class PeriodicalAuthHelper {
    /**
     * Holds the shared instance used by the static getInstance below, which checkAndShowAuth
     * calls.
     */
    public static class SingletonHolder {
        public static final PeriodicalAuthHelper INSTANCE = new PeriodicalAuthHelper();

        public static PeriodicalAuthHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Key under which KVDataService stores the remaining delay count, read with a default of 3.
     */
    public static String delayTimesKey = "delay_times";

    public interface AuthCallback {
        void onAuthPassed();
    }


    public static final PeriodicalAuthHelper getInstance() {
        return PeriodicalAuthHelper.SingletonHolder.getInstance();
    }


    /**
     * Returns false for two hours (7,200,000 ms) after the stored click time. For example, a delay
     * at t and a check at t plus one hour gives 3,600,000, which is below the limit, so it returns
     * false. The default of 3 when nothing is stored makes the gap almost the whole epoch, so the
     * prompt is due.
     */
    public boolean shouldShowAuth() {
        KVDataService kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
        long time = kvDataService.getLong("delay_click_time", 3L);
        long ts = System.currentTimeMillis();

        //时间间隔，每隔 2h 需要认证，单位毫秒
        if ((ts - time) < 7200000L) {
            return false;
        }

        return true;
    }

    public void checkAndShowAuth(Activity activity, AuthCallback callback) {

        // Skips the service call entirely while still inside the two-hour window.
        if (!PeriodicalAuthHelper.getInstance().shouldShowAuth()) {
            return;
        }
        IDMAuthService idmAuthService = RouteProvider.getInstance().getService(IDMAuthService.class);
        idmAuthService.checkPeriodicalAuth(message -> showAuthDialog(activity, callback, idmAuthService, message));

    }


    private void showAuthDialog(Activity activity, AuthCallback callback, IDMAuthService idmAuthService,
                                String message) {
        PeriodicalAuthDialog periodicalAuthDialog = new PeriodicalAuthDialog(activity);
        // Uses a fixed notice text when the service passes a null or empty message.
        periodicalAuthDialog.setMessage(TextUtils.isEmpty(message) ? "您好，根据集团安全管理规范，需定期身份认证。" : message);
        // Not cancellable, so back presses or outside taps cannot dismiss the prompt.
        periodicalAuthDialog.setCancelable(false);

        periodicalAuthDialog.setListener(new PeriodicalAuthDialog.AuthCallback() {
            @Override
            public void onAction(boolean isAuth) {
                // A false result does nothing here, so neither the callback nor the reset runs.
                if (isAuth) {
                    if (callback != null) {
                        callback.onAuthPassed();
                    }
                    PeriodicalAuthHelper.this.resetDelay();//认证通过时重置

                }
            }

            @Override
            public void onAuthenticate() {
                // On success this dismisses the dialog and resets, but does not call
                // callback.onAuthPassed. Failures are ignored, so the dialog stays up for another
                // try.
                idmAuthService.startPeriodicalAuth(new IDMAuthService.AuthResultListener() {
                    @Override
                    public void onSuccess(String authCode) {
                        periodicalAuthDialog.dismiss();
                        PeriodicalAuthHelper.this.resetDelay();//认证通过时重置
                    }

                    @Override
                    public void onFailure(String code, String message) {
                    }
                });
            }
        });
        periodicalAuthDialog.show();
    }


    /**
     * Nothing stops the count going below zero: 3 becomes 2, then 1, then 0, then -1. Stamping the
     * time opens a new two-hour window for shouldShowAuth.
     */
    public void consumeDelay() {
        KVDataService kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
        int delayTimes = kvDataService.getInt(PeriodicalAuthHelper.delayTimesKey, 3);
        kvDataService.putInt(PeriodicalAuthHelper.delayTimesKey, delayTimes - 1);
        //记录推迟的点击时间
        kvDataService.putLong("delay_click_time", System.currentTimeMillis());
    }

    public int getDelayTimes() {
        KVDataService kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
        return kvDataService.getInt(PeriodicalAuthHelper.delayTimesKey, 3);
    }

    //重置操作：定期验证成功后需要重置
    public void resetDelay() {
        KVDataService kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
        kvDataService.putInt(PeriodicalAuthHelper.delayTimesKey, 3);
        kvDataService.putInt("delay_click_time", 0);
    }

    public PeriodicalAuthHelper() {
    }

}
