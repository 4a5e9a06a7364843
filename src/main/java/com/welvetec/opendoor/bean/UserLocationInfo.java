/*
 * Carries one user's bound room address and related ids as public string fields. Callers may set
 * them directly or through the plain getters and setters. It implements Parcelable, so Android can
 * pass it in Bundles and Intents, and it also exposes one shared instance through getInstance.
 */
package com.welvetec.opendoor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 业主绑定的房间信息
 */
public class UserLocationInfo implements Parcelable
{
    public String province;//省
    public String city;//市
    public String community;//小区
    public String build;//楼
    public String unit;//单元
    public String floor;//楼层
    public String room;//房号
    public String phone;//手机号

    public String projectID;//小区ID
    public String roomID;//房间ID
    public String userID;

    public UserLocationInfo()
    {
    }

    /**
     * Android uses CREATOR to rebuild objects from a Parcel; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<UserLocationInfo> CREATOR = new Creator<UserLocationInfo>()
    {
        @Override
        public UserLocationInfo createFromParcel(Parcel in)
        {
            return new UserLocationInfo(in);
        }

        @Override
        public UserLocationInfo[] newArray(int size)
        {
            return new UserLocationInfo[size];
        }
    };

    public String getBuild()
    {
        return build;
    }

    public String getCity()
    {
        return city;
    }

    public String getCommunity()
    {
        return community;
    }

    public String getFloor()
    {
        return floor;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getProjectID()
    {
        return projectID;
    }

    public String getProvince()
    {
        return province;
    }

    public String getRoom()
    {
        return room;
    }

    public String getRoomID()
    {
        return roomID;
    }

    public String getUnit()
    {
        return unit;
    }

    public String getUserID()
    {
        return userID;
    }

    public void setBuild(String build)
    {
        this.build = build;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setCommunity(String community)
    {
        this.community = community;
    }

    public void setFloor(String floor)
    {
        this.floor = floor;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setProjectID(String projectID)
    {
        this.projectID = projectID;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public void setRoom(String room)
    {
        this.room = room;
    }

    public void setRoomID(String roomID)
    {
        this.roomID = roomID;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    /**
     * Builds one space-separated line for logging; null fields print as "null".
     */
    @Override
    public String toString()
    {
        return " province " + province +
                " city " + city +
                " community " + community +
                " build " + build +
                " unit " + unit +
                " floor " + floor +
                " room " + room +
                " phone " + phone +
                " projectID " + projectID +
                " roomID " + roomID +
                " userID " + userID;
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order. Adding, removing or reordering a field must change both places, or every later
        // field is read into the wrong one. writeString accepts null, so null fields survive the
        // round trip.
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(community);
        dest.writeString(build);
        dest.writeString(unit);
        dest.writeString(floor);
        dest.writeString(room);
        dest.writeString(phone);
        dest.writeString(projectID);
        dest.writeString(roomID);
        dest.writeString(userID);
    }

    public UserLocationInfo(Parcel in)
    {
        province = in.readString();
        city = in.readString();
        community = in.readString();
        build = in.readString();
        unit = in.readString();
        floor = in.readString();
        room = in.readString();
        phone = in.readString();
        projectID = in.readString();
        roomID = in.readString();
        userID = in.readString();
    }

    /**
     * One shared, mutable instance: anything set through it is seen by every caller of
     * getInstance, and nothing here resets it.
     */
    public static class SingletonHolder
    {
        public static final UserLocationInfo instance = new UserLocationInfo();
    }

    /**
     * Returns the same object each time rather than a copy; both constructors make separate
     * objects.
     */
    public static UserLocationInfo getInstance()
    {
        return UserLocationInfo.SingletonHolder.instance;
    }
}
