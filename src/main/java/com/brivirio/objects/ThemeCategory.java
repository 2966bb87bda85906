/*
 * Theme category record with an ID and a title, parcelled as the ID followed by the title.
 * toString returns only the title, so any string conversion of an item shows its title, or null if
 * none was set.
 */
package com.brivirio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeCategory implements Parcelable {

    private long ID;
    private String title;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return title;
    }

    public int describeContents() {
        return 0;
    }

    public ThemeCategory(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ThemeCategory createFromParcel(Parcel in) {
            return new ThemeCategory(in);
        }

        public ThemeCategory[] newArray(int size) {
            return new ThemeCategory[size];
        }
    };

    public ThemeCategory() {

    }

    public void writeToParcel(Parcel out, int flags) {
        // Write Them to the parcel
        out.writeLong(ID);
        out.writeString(title);
    }


    /**
     * Reads in the same order writeToParcel writes, ID first and then title; changing one side
     * alone misaligns every value read after it.
     */
    protected void readFromParcel(Parcel in) {
        // Read and set saved values from memory
        ID = in.readLong();
        title = in.readString();
    }
}
