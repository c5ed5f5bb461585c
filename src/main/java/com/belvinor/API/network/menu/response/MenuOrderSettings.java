/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR reads nothing back, building
 * a fresh instance each time.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ordering settings of a menu; the ticket checkout keeps none of them.
 */
public class MenuOrderSettings implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Because nothing is written, createFromParcel must not read from the parcel; a field added
     * here needs a matching write and read.
     */
    public static final Creator<MenuOrderSettings> CREATOR = new Creator<MenuOrderSettings>() {
        @Override
        public MenuOrderSettings createFromParcel(Parcel source) {
            return new MenuOrderSettings();
        }

        @Override
        public MenuOrderSettings[] newArray(int size) {
            return new MenuOrderSettings[size];
        }
    };
}
