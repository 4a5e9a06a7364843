/*
 * Holds one user's outer app id, two numeric inner ids and a room list. It is also the JSON shape
 * that UserManager saves to preferences and restores from them through Gson. Its methods neither
 * check nor change values.
 */
package com.welvetec.opendoor;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfo2
    {
        /**
         * Gson reads and writes these fields under the keys a, b, c and d. Renaming a Java field
         * keeps saved JSON readable, but changing a key leaves that field at its default when
         * earlier JSON is read.
         */
        @SerializedName("a")
        private String mOuterAppUserId;
        @SerializedName("b")
        private long mInnerAppUserIdV2;
        @SerializedName("c")
        private long mInnerAppUserIdV4;
        @SerializedName("d")
        private List<String> mRoomList;

        public UserInfo2()
        {
        }

        public UserInfo2(String outerUserId, List<String> roomList)
        {
            // Both inner ids start at 0, the value UserManager treats as not yet known.
            this(outerUserId, 0, 0, roomList);
        }

        public UserInfo2(String outerUserId, long innerUserIdV2, long innerUserIdV4, List<String> roomList)
        {
            mOuterAppUserId = outerUserId;
            mInnerAppUserIdV2 = innerUserIdV2;
            mInnerAppUserIdV4 = innerUserIdV4;
            mRoomList = roomList;
        }

        public UserInfo2(UserInfo2 another)
        {
            // Copies field values only, so the new object shares the same room list instance as
            // another.
            this(another.mOuterAppUserId, another.mInnerAppUserIdV2, another.mInnerAppUserIdV4, another.mRoomList);
        }

        public long getInnerAppUserIdV2()
        {
            return mInnerAppUserIdV2;
        }

        public long getInnerAppUserIdV4()
        {
            return mInnerAppUserIdV4;
        }

        public List<String> getRoomList()
        {
            return mRoomList;
        }

        public String getOuterAppUserId()
        {
            return mOuterAppUserId;
        }

        public void setInnerAppUserIdV2(long innerAppUserId)
        {
            mInnerAppUserIdV2 = innerAppUserId;
        }

        public void setInnerAppUserIdV4(long innerAppUserId)
        {
            mInnerAppUserIdV4 = innerAppUserId;
        }

        public void setOuterAppUserId(String outerAppUserId)
        {
            mOuterAppUserId = outerAppUserId;
        }

        public void setRoomList(List<String> roomList)
        {
            mRoomList = roomList;
        }

        @Override
        public String toString()
        {
            return "UserInfo{" +
                    "mOuterAppUserId='" + mOuterAppUserId + '\'' +
                    ", mInnerAppUserIdV2=" + mInnerAppUserIdV2 +
                    ", mInnerAppUserIdV4=" + mInnerAppUserIdV4 +
                    ", mRoomList=" + mRoomList +
                    '}';
        }
    }
