/*
 * Each test starts the backend, seeds what the tab reads and opens home through openPersonalTab,
 * which signs in with the app's own request helpers and stores the token before MainActivity is
 * built. The first test reads the profile fields, then clicks About and the message row; each
 * started intent is taken with nextStarted and used to build the target activity. The second test
 * writes a row of about 3 MB into the account database. It checks the clear-cache subtitle, clicks
 * the row, and then checks the toast, the "0M" subtitle and an empty space table.
 */
package com.calsalia.wii.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.SpaceBean;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.calsalia.wii.user.activity.AboutUsActivity;
import com.calsalia.wii.user.activity.MessageNoticeSettingActivity;
import com.calsalia.wii.user.bean.LoginBean;
import com.calsalia.wii.user.fragment.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.AppTestSupport;
import app.api.ApiUrls;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.ui.ids.IdRes;
import app.ui.ids.StringRes;
import app.user.UserManager;
import backend.AppBackend;
import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

/**
 * The personal centre tab shows the signed-in user's profile and opens About (which marks a newer
 * version) and the notification setting; its clear-cache row shows the account database's size and
 * clearing empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    /** Signs in 13800000002 at the backend, keeps the token as sign-in does, and opens home with only the personal tab. */
    private static PersonalFragment openPersonalTab(AppBackend backend) throws Exception {
        // With a single seeded tab, the home screen holds one fragment, which is why the result
        // can be taken with fragments.get(0).
        backend.store().clear("tabs");
        backend.store().seed("{\"tabs\":[{\"link\":\"xiaodangjia://tabs/userCenter\",\"itemName\":\"appMine\",\"itemValue\":\"我的\"}]}");
        // The callback runs off the test thread, so the reply is handed over through an
        // AtomicReference and awaited.
        AtomicReference<LoginBean> login = new AtomicReference<>();
        RxHttp request = NetRequests.jsonParams(ApiUrls.loginUrl);
        request.add("idmSsoInfo", "sso");
        request.add("phone", "13800000002");
        HttpHelper.request((RxHttpJsonParam) request, new ApiCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data) {
                login.set(data);
            }
        });
        AppTestSupport.await(() -> login.get() != null);
        // The token is set before MainActivity is built, so the home screen starts out signed in.
        UserManager.getInstance().setAccessToken(login.get().getToken());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // fragments is filled after setup, so it is awaited rather than read at once.
        AppTestSupport.await(() -> home.fragments != null);
        return (PersonalFragment) home.fragments.get(0);
    }

    private static Intent nextStarted(Activity activity) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // and the first clause ends the wait; compareAndSet stores a result only while none is
        // held.
        AppTestSupport.await(() -> started.get() != null || started.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && started.get() != null);
        return started.get();
    }

    @Test
    public void personalTabShowsProfileAndOpensAboutAndNotices() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("users");
        backend.store().clear("appConfig");
        // The user's phone matches the one openPersonalTab signs in with; the appConfig version
        // 99.0.0 is what About checks before setting needUpgrade.
        backend.store().seed("{\"users\":[{\"phone\":\"13800000002\",\"name\":\"王五\",\"companys\":[{\"name\":\"物业一公司\"}],"
                + "\"roles\":[{\"name\":\"管家\"},{\"name\":\"巡检\"}],\"userJobResps\":[]}],"
                + "\"appConfig\":[{\"version\":{\"androidLatestVersion\":\"99.0.0\",\"androidLatestVersionCode\":\"1\"}}]}");
        PersonalFragment personal = openPersonalTab(backend);
        // Profile text arrives asynchronously, so the test waits on the name before reading
        // company and role.
        AppTestSupport.await(() -> "王五".contentEquals(personal.tvName.getText()));

        assertEquals("物业一公司", personal.tvCompany.getText().toString());
        // Role names are joined with a slash in seeded order, and the empty userJobResps leaves
        // the job row hidden.
        assertEquals("管家/巡检", personal.tvRole.getText().toString());
        assertEquals(android.view.View.GONE, personal.llJob.getVisibility());

        personal.layoutAbout.performClick();
        Intent about = nextStarted(personal.getActivity());
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // needUpgrade is set only when the version check finishes, so the label is read after it.
        AppTestSupport.await(() -> aboutUs.needUpgrade);
        assertEquals(aboutUs.getString(StringRes.new_version_available), aboutUs.tvLatestVersion.getText().toString());

        personal.layoutMsg.performClick();
        Intent notices = nextStarted(personal.getActivity());
        assertEquals(MessageNoticeSettingActivity.class.getName(), notices.getComponent().getClassName());
        MessageNoticeSettingActivity setting = Robolectric.buildActivity(MessageNoticeSettingActivity.class, notices).setup().get();
        assertTrue(setting.notificationEnabled);
    }

    @Test
    public void clearCacheRowShowsAccountDatabaseSize() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        SpaceBean space = new SpaceBean();
        space.projectId = "P1";
        // 3 * 1024 * 1024 chars of 'x' make a row of about 3 MB, enough to move the shown size to
        // at least 3M.
        char[] big = new char[3 * 1024 * 1024];
        Arrays.fill(big, 'x');
        space.spaceInfo = new String(big);
        // Each test has its own data folder; the database singleton is opened again in this one.
        AppDatabase.instance = null;
        AppDatabase database = AppDatabase.getInstance(CoreApplication.getInstance());
        database.spaceDao().insertSpace(space);
        // A full WAL checkpoint writes the pages into the main database file, so a size read from
        // that file includes the new row.
        database.getOpenHelper().getWritableDatabase().query("PRAGMA wal_checkpoint(FULL)").close();

        PersonalFragment personal = openPersonalTab(backend);
        TextView subtitle = personal.layoutClearCache.findViewById(IdRes.tvSubtitle);
        // The pattern accepts a single digit from 3 to 9 followed by M; the actual text is the
        // failure message.
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().matches("[3-9]M"));

        personal.layoutClearCache.performClick();
        // Clearing runs asynchronously; the toast shows it has finished before the subtitle and
        // row count are checked.
        AppTestSupport.await(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0M", subtitle.getText().toString());
        assertEquals(0, database.spaceDao().countSpaces());
    }
}
