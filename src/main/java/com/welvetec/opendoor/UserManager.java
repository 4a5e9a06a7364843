/*
 * Keeps the one in-memory record of the current user in step with preferences and with a user-data
 * sync. init must run first: it sets up storage, restores the record from saved JSON, fills gaps
 * from two separate preference entries and starts a sync when a usable outer id is known. The
 * synchronized update methods then change the record and rewrite its JSON under key.user.info.
 * getUserInfo hands out a new object built from the record.
 */
package com.welvetec.opendoor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvetec.opendoor.sync.UserDataSync;
import com.welvetec.opendoor.prefs.PrefsManager;
import com.welvetec.qdaccess.ProtocolHelper;
import com.welvetec.sqldatabase.DatabaseManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserManager
    {
        /**
         * Never replaced, only changed through setters; its fields stay null and 0 until init
         * restores them or an update arrives.
         */
        private final UserInfo2 userInfo = new UserInfo2();
        /**
         * compareAndSet in init lets the setup run only once, even when init is called again or
         * from several threads.
         */
        private AtomicBoolean initialized = new AtomicBoolean(false);

        private static final class SingletonHolder
        {
            private static UserManager instance = new UserManager();

            public static UserManager getInstance()
            {
                return instance;
            }
        }

        public static UserManager getInstance()
        {
            return SingletonHolder.getInstance();
        }

        private UserManager()
        {

        }

        public void init(Context context)
        {
            if (initialized.compareAndSet(false, true))
            {
                // PrefsManager has to be ready here, before the reads that follow.
                DatabaseManager.getInstance().init(context);//初始化数据库
                PrefsManager.getInstance().init(context);//初始化缓存

                Logdeal.D("UserManager", "init...result:" + ProtocolHelper.register(context));

                //从缓存恢复业主信息
                String outerAppUserId = PrefsManager.getInstance().getString("outer_app_user_id", "");
                // The inner V2 id is saved under the outer id itself as the preference key, with 0
                // as the default.
                long innerAppUserId = PrefsManager.getInstance().getLong(outerAppUserId, (long)0);
                String strUserInfo2 = PrefsManager.getInstance().getString("key.user.info", null);
                if (strUserInfo2 != null)
                {
                    try
                    {
                        Gson gson = new Gson();
                        // A malformed string is caught below and leaves the record as it was; a
                        // valid one replaces all four fields.
                        UserInfo2 userInfo2 = gson.fromJson(strUserInfo2, UserInfo2.class);
                        userInfo.setOuterAppUserId(userInfo2.getOuterAppUserId());
                        userInfo.setInnerAppUserIdV2(userInfo2.getInnerAppUserIdV2());
                        userInfo.setInnerAppUserIdV4(userInfo2.getInnerAppUserIdV4());
                        userInfo.setRoomList(userInfo2.getRoomList());
                    }
                    catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                    }
                }
                // matches needs the whole string to fit, so "-1", "" and "   " count as no id,
                // while " 12" does not. Example: the JSON holds "u1" with V2 0 and the entries
                // hold "u1" and 7, so V2 becomes 7; had they held "u2", the JSON record would stay
                // unchanged.
                if (outerAppUserId != null && !outerAppUserId.matches("(-1|\\s*)"))
                {
                    if (userInfo.getOuterAppUserId() == null || userInfo.getOuterAppUserId().matches("(-1|\\s*)"))
                    {
                        userInfo.setOuterAppUserId(outerAppUserId);
                        userInfo.setInnerAppUserIdV2(innerAppUserId);
                    }
                    else if (outerAppUserId.equals(userInfo.getOuterAppUserId()) && userInfo.getInnerAppUserIdV2() == 0)
                    {
                        userInfo.setInnerAppUserIdV2(innerAppUserId);
                    }
                }
                Logdeal.D("UserManager", "init...user:" + userInfo);

                String outerUserId = userInfo.getOuterAppUserId();
                if (outerUserId != null && !outerUserId.matches("(-1|\\s*)"))
                {
                    // A sync starts only for a usable outer id, judged by the same placeholder
                    // test.
                    UserDataSync.getInstance().sync(outerUserId);
                }
            }
        }

        public synchronized UserInfo2 getUserInfo()
        {
            long innerUserId = userInfo.getInnerAppUserIdV2();
            long defaultUserId = 51440755L;
            // A 0 V2 id is swapped for the fallback only in the returned object; the record keeps
            // 0 and shares its room list with the result.
            if (innerUserId == 0)
            {
                innerUserId = defaultUserId;
            }
            return new UserInfo2(userInfo.getOuterAppUserId(), innerUserId, userInfo.getInnerAppUserIdV4(), userInfo.getRoomList());
        }

        public synchronized void updateUserInfo(UserInfo2 newUserInfo)
        {
            // Applies only when the outer id changes, so a same-id call with a new room list is
            // dropped. Inner ids are taken from newUserInfo, which as given is what gets
            // saved.
            if (newUserInfo != null && newUserInfo.getOuterAppUserId() != null && !newUserInfo.getOuterAppUserId().equals(userInfo.getOuterAppUserId()) )
            {
                userInfo.setOuterAppUserId(newUserInfo.getOuterAppUserId());
                userInfo.setInnerAppUserIdV2(newUserInfo.getInnerAppUserIdV2());
                userInfo.setInnerAppUserIdV4(newUserInfo.getInnerAppUserIdV4());
                userInfo.setRoomList(newUserInfo.getRoomList());

                //更新缓存
                PrefsManager.getInstance().putString("key.user.info", (new Gson()).toJson(newUserInfo));
                UserDataSync.getInstance().sync(newUserInfo.getOuterAppUserId());
            }
        }

        /**
         * Ignored unless outerAppUserId equals the current outer id, so an id reported for any
         * other user is dropped. The whole record is then saved as JSON.
         */
        public synchronized void updateInnerAppUserIdV2(String outerAppUserId, long innerAppUserId)
        {
            if (outerAppUserId != null && outerAppUserId.equals(userInfo.getOuterAppUserId()))
            {
                userInfo.setInnerAppUserIdV2(innerAppUserId);
                String info = (new Gson()).toJson(userInfo);
                PrefsManager.getInstance().putString("key.user.info", info);
            }
        }

        /**
         * Same rule as updateInnerAppUserIdV2, applied to the V4 id.
         */
        public synchronized void updateInnerAppUserIdV4(String outerAppUserId, long innerAppUserId)
        {
            if (outerAppUserId != null && outerAppUserId.equals(userInfo.getOuterAppUserId()))
            {
                userInfo.setInnerAppUserIdV4(innerAppUserId);
                String info = (new Gson()).toJson(userInfo);
                PrefsManager.getInstance().putString("key.user.info", info);
            }
        }
    }
