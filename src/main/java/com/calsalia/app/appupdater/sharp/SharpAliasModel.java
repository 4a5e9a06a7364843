/*
 * Carries one alias string through an Android Parcel. writeToParcel and the Parcel constructor
 * handle the single field in the same order, and CREATOR is what the platform calls to rebuild
 * instances and arrays.
 */
package com.calsalia.app.appupdater.sharp;

import android.os.Parcel;
import android.os.Parcelable;

public class SharpAliasModel implements Parcelable {

  public SharpAliasModel(String alias) {
    this.alias = alias;
  }

  public static SharpAliasModel create(String alias) {
    return new SharpAliasModel(alias);
  }

  public String getAlias() {
    return alias;
  }

  public String alias;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor must read exactly this one string back.
    dest.writeString(this.alias);
  }

  public SharpAliasModel(Parcel in) {
    this.alias = in.readString();
  }

  public static final Creator<SharpAliasModel> CREATOR = new Creator<SharpAliasModel>() {
    @Override
    public SharpAliasModel createFromParcel(Parcel source) {
      return new SharpAliasModel(source);
    }

    @Override
    public SharpAliasModel[] newArray(int size) {
      return new SharpAliasModel[size];
    }
  };
}
