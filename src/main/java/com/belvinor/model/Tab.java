/*
 * Describes one feature entry from the theme's tab list. Gson fills it from the server's keys, and
 * the tab parcels itself as that same JSON. The icon bitmap and badge count are transient, so Gson
 * skips them: after a parcel round trip they are null and 0. Two tabs count as the same feature
 * when their index and type match.
 */
package com.belvinor.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One feature of the app as the theme lists it. Its icon bitmap and badge are screen state: left
 * out of the JSON and of the parcel.
 */
public class Tab implements Parcelable {
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("index")
    private int index;
    /**
     * Stays empty when the JSON has no "module" key, because Gson builds the object with the
     * default constructor and this initializer runs.
     */
    @SerializedName("module")
    private String module = "";
    @SerializedName("img_url_2x")
    private String imgUrl2x;

    private transient Bitmap tabBitmap;
    private transient int tabBadgeCount;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public String getModule() {
        return module;
    }

    public String getImgUrl2x() {
        return imgUrl2x;
    }

    public Bitmap getTabBitmap() {
        return tabBitmap;
    }

    public void setTabBitmap(Bitmap tabBitmap) {
        this.tabBitmap = tabBitmap;
    }

    public int getTabBadgeCount() {
        return tabBadgeCount;
    }

    public void setTabBadgeCount(int tabBadgeCount) {
        this.tabBadgeCount = tabBadgeCount;
    }

    /**
     * The same feature: same type and index.
     */
    @Override
    public boolean equals(Object o) {
        // A tab with a null type equals no tab, itself included.
        return o instanceof Tab && index == ((Tab) o).index && type != null && type.equals(((Tab) o).type);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal tabs hash alike; for index 3 and a null
        // type the hash is 93.
        return 31 * index + (type == null ? 0 : type.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Tab.class);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
