/*
 * Store sub-category: a StoreCategory that also carries its parent category ID, appended to the
 * parcel after the five inherited fields.
 */
package com.brivirio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreSubCategory extends StoreCategory {
    private long storeCategoryID;

    /**
     * super(in) dispatches to the overridden readFromParcel below, so the extra ID is read during
     * construction as well.
     */
    public StoreSubCategory(Parcel in) {
        super(in);
    }

    /**
     * Hides the parent's CREATOR so unparcelling yields a StoreSubCategory rather than a plain
     * StoreCategory.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public StoreSubCategory createFromParcel(Parcel in) {
            return new StoreSubCategory(in);
        }

        public StoreSubCategory[] newArray(int size) {
            return new StoreSubCategory[size];
        }
    };

    public StoreSubCategory() {
        super();
    }


    protected void readFromParcel(Parcel in){
        super.readFromParcel(in);
        this.storeCategoryID = in.readLong();
    }
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(this.storeCategoryID);
    }

    public long getStoreCategoryID() { return storeCategoryID; }
    public void setStoreCategoryID(long storeCategoryID) { this.storeCategoryID = storeCategoryID; }
}
