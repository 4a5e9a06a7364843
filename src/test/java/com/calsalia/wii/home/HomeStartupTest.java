/*
 * Covers the jobs the home page starts for a signed-in user. signedIn starts the app with its
 * backend and clears and reseeds users, bindings, notices, login devices and a single apps tab. It
 * then logs in through the real login request and keeps the returned token and phone, and
 * cachedProfile puts the same user's profile in UserManager. Each test opens MainActivity and
 * waits until its jobs' stored results appear in preferences, the Room database, the backend store
 * or the user session.
 */
package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.DeviceIncrementBean;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.calsalia.wii.user.bean.LoginBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.AppTestSupport;
import app.api.ApiUrls;
import app.common.util.SpUtils;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.user.UserManager;
import backend.AppBackend;
import rxhttp.RxHttpJsonParam;

/**
 * The home start-up jobs that the home route runs once its tabs have loaded, for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartupTest {

    @After
    public void endProcess() throws Exception {
        // Runs after every test, so the next test's signedIn starts from an ended process.
        AppTestSupport.endProcess();
    }

    /**
     * The phone used for login, the seeded user and the binding; FloatingWidgetTest reads it to
     * check what the backend received.
     */
    static final String PHONE = "13900000042";

    /**
     * Starts the app as a user does (the app starts its routes, Maia and the Flutter engine)
     * and signs the user in at the backend as the login page does (token and phone kept).
     */
    static AppBackend signedIn() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        // Cleared so no profile from an earlier test stays cached;
        // firstStartFetchesProfileThenChecksMarketing relies on its absence.
        UserManager.getInstance().userInfo = null;
        for (String seeded : new String[] {"users", "bindings", "notices", "loginDevices"}) {
            backend.store().clear(seeded);
        }
        backend.store().seed("{\"users\":[{\"phone\":\"" + PHONE + "\",\"name\":\"张三\",\"id\":42,\"oaAccount\":\"zhangsan\"}]}");
        backend.store().clear("tabs");
        backend.store().seed("{\"tabs\":[{\"link\":\"xiaodangjia://tabs/apps\",\"itemName\":\"appApps\",\"itemValue\":\"应用\"}]}");
        AtomicReference<LoginBean> login = new AtomicReference<>();
        // The login request sends the seeded user's phone, so the backend can match that user.
        HttpHelper.request((RxHttpJsonParam) NetRequests.jsonParams(ApiUrls.loginUrl).add("idmSsoInfo", "sso").add("phone", PHONE),
                new ApiCallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean data) {
                        login.set(data);
                    }
                });
        // Polls until the success callback has stored the bean; a failed login leaves it null and
        // the wait runs out.
        AppTestSupport.await(() -> login.get() != null);
        // Token and phone are kept as the login page keeps them, which is what the home start-up
        // reads.
        UserManager.getInstance().setAccessToken(login.get().getToken());
        UserManager.getInstance().setPhone(PHONE);
        return backend;
    }

    static void cachedProfile() {
        UserInfoBean user = new UserInfoBean();
        user.setId(42);
        user.setName("张三");
        user.setPhone(PHONE);
        user.setOaAccount("zhangsan");
        UserManager.getInstance().setUserInfo(user);
    }

    /**
     * A signed-in user with a cached profile: announcement pop-up, marketing binding lmid,
     * device projects in Room, push device record, default space, upload of an offline
     * device edit, questionnaire config, photo watermark 2 s later, and the app's
     * JS-bridge handler groups registered.
     */
    @Test
    public void startupJobsRunForSignedInUser() throws Exception {
        AppBackend backend = signedIn();
        cachedProfile();
        shadowOf(CoreApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // One project, one city department with space S1, one questionnaire entry, one unread
        // notice and a signed binding for the test phone, each feeding a start-up job checked
        // below.
        backend.store().seed("{\"projects\":[{\"projectId\":\"P1\",\"projectName\":\"一期\",\"cityName\":\"上海\"}],"
                + "\"cityDepts\":[{\"deptList\":[{\"name\":\"一期\",\"spaceId\":\"S1\"}]}],"
                + "\"questionConfig\":[{\"productNo\":\"PRD00257\",\"show\":true}],"
                + "\"notices\":[{\"id\":9,\"title\":\"停电公告\",\"isRead\":0}],"
                + "\"bindings\":[{\"staffMobile\":\"" + PHONE + "\",\"lmid\":\"LM1\",\"isSignAgreement\":true}]}");
        AppDatabase db = AppDatabase.getInstance(CoreApplication.getInstance());
        // An offline device edit for user 42 in project P1; the start-up upload should send its
        // businessData, so the backend then holds equipment E1 with that name.
        DeviceIncrementBean edit = new DeviceIncrementBean();
        edit.userId = 42;
        edit.deviceId = "R1";
        edit.projectId = "P1";
        edit.deviceType = 2;
        edit.saveType = 1;
        edit.businessData = "{\"requestId\":\"R1\",\"equipmentCode\":\"E1\",\"projectId\":\"P1\",\"equipmentName\":\"水泵\"}";
        db.deviceIncrementDao().insertIncrement(edit);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One wait covers all the asynchronous jobs, and each condition is a stored result, so the
        // asserts below read settled values.
        AppTestSupport.await(() -> home.announcementDialog != null && !SpUtils.getString("key_space_info", "").isEmpty()
                && !db.projectDao().getProjectsByUser(42).isEmpty() && !SpUtils.getString("questionnaire", "").isEmpty()
                && !backend.store().all("loginDevices").isEmpty() && backend.store().first("equipments", "equipmentCode", "E1") != null);
        // The photo watermark comes 2 s after start, so the clock is advanced before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("停电公告", ((TextView) shown.findViewById(com.calsalia.wii.R.id.announcement_title)).getText().toString());
        assertEquals("LM1", SpUtils.getString("key_user_lmid", ""));
        assertEquals("一期", db.projectDao().getProjectName(42, "P1"));
        assertTrue(SpUtils.getString("key_space_info", "").contains("S1"));
        assertTrue(SpUtils.getString("questionnaire", "").contains("PRD00257"));
        assertEquals(42, backend.store().all("loginDevices").get(0).getAsJsonObject().get("userId").getAsInt());
        assertEquals("水泵", backend.store().first("equipments", "equipmentCode", "E1").get("equipmentName").getAsString());
        assertTrue(BundleHandlerContainer.getInstance().getRegisterHandler().containsKey("workOrder"));
        assertNotNull(BundleHandlerContainer.getInstance().getPhotoWatermarkCallback());
    }

    /** The first start after login has no profile cached; it is fetched, and the marketing check runs once it is there. */
    @Test
    public void firstStartFetchesProfileThenChecksMarketing() throws Exception {
        AppBackend backend = signedIn();
        // Only a binding is seeded and cachedProfile is not called, so the profile has to come
        // from the backend before the lmid can appear.
        backend.store().seed("{\"bindings\":[{\"staffMobile\":\"" + PHONE + "\",\"lmid\":\"LM2\",\"isSignAgreement\":true}]}");

        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.await(() -> !SpUtils.getString("key_user_lmid", "").isEmpty());

        assertEquals("zhangsan", UserManager.getInstance().getUserInfo().getOaAccount());
        assertTrue(SpUtils.getString("key_user_info", "").contains("zhangsan"));
        assertEquals("LM2", SpUtils.getString("key_user_lmid", ""));
    }

    /** A token the backend no longer knows ends the session. */
    @Test
    public void expiredSessionLogsOut() throws Exception {
        signedIn();
        // The session is made normally and only the token is swapped, so the token is the one
        // thing that differs from a valid session.
        UserManager.getInstance().setAccessToken("expired-token");

        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.await(() -> !UserManager.getInstance().isLoggedIn());

        // Logout leaves an empty token, not null.
        assertEquals("", UserManager.getInstance().getAccessToken());
    }
}
