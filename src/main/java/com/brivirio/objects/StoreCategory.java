/*
 * Store category record passed between Android components through Parcel. writeToParcel writes ID,
 * store ID, order, title and logo, and readFromParcel reads them back in that same sequence. The
 * Parcel constructor used by CREATOR calls readFromParcel, which a subclass can override to read
 * its own fields after these five.
 */
package com.brivirio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreCategory implements Parcelable {

	private long ID;
    private long storeID;
    private long order;
    private String title;
    private String logo;


	public long getID() {return ID;}
    public void setID(long ID) { this.ID = ID; }

    public long getStoreID() { return storeID; }
    public void setStoreID(long storeID) { this.storeID = storeID; }

    public long getOrder() { return order; }
    public void setOrder(long order) {
        this.order = order;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }

    public int describeContents() {
        return 0;
    }
    
    public StoreCategory(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Raw Creator type; the Parcel framework looks up this static field by name to rebuild
     * instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public StoreCategory createFromParcel(Parcel in) {
            return new StoreCategory(in);
        }

        public StoreCategory[] newArray(int size) {
            return new StoreCategory[size];
        }
    };

    public StoreCategory(){

    }

    /**
     * Field order here must match readFromParcel exactly, because Parcel values carry no names; a
     * subclass appends its fields after these.
     */
    public void writeToParcel(Parcel out, int flags) {
        //Write Them to the parcel
        out.writeLong(ID);
        out.writeLong(storeID);
        out.writeLong(order);
        out.writeString(title);
        out.writeString(logo);
    }
    
    
    protected void readFromParcel(Parcel in)
    {
        //Read and set saved values from memory
        ID = in.readLong();
        storeID = in.readLong();
        order = in.readLong();
        title = in.readString();
        logo = in.readString();
    }
}
