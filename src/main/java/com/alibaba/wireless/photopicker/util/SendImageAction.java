/*
 * Parcelable holder for an image path, a conversation id and two boolean flags. It lets one "send
 * image" request pass between components through an Intent or Bundle. Writing and reading must use
 * the same field order.
 */
package com.alibaba.wireless.photopicker.util;

import android.os.Parcel;
import android.os.Parcelable;

public class SendImageAction implements Parcelable{

    private String mConversionId;
    private String mImage;
    private boolean mIsOriginal;
    
    /**
     * Flag carried with the request; it is stored and restored but not read anywhere in this
     * class.
     */
    private boolean mIsTrible;
    
    

    /**
     * @return the mIsTrible
     */
    public boolean isTrible() {
        return mIsTrible;
    }

    /**
     * @param isTrible the mIsTrible to set
     */
    public void setIsTrible(boolean isTrible) {
        this.mIsTrible = isTrible;
    }

    /**
     * @return the mConversionId
     */
    public String getConversionId() {
        return mConversionId;
    }

    /**
     * @param conversionId the mConversionId to set
     */
    public void setConversionId(String conversionId) {
        this.mConversionId = conversionId;
    }

    /**
     * @return the image
     */
    public String getImage() {
        return mImage;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        this.mImage = image;
    }

    /**
     * @return the mIsOriginal
     */
    public boolean isOriginal() {
        return mIsOriginal;
    }

    /**
     * @param isOriginal the mIsOriginal to set
     */
    public void setIsOriginal(boolean isOriginal) {
        this.mIsOriginal = isOriginal;
    }


    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: image, original byte, conversation id, trible byte. The Parcel constructor
        // must read in exactly this order, or the fields are filled with the wrong values.
        dest.writeString(mImage);
        // Booleans are written as one byte, 1 or 0.
        dest.writeByte(mIsOriginal ? (byte) 1 : (byte) 0);
        dest.writeString(mConversionId);
        dest.writeByte(mIsTrible ? (byte) 1 : (byte) 0);
    }
    
    
    public SendImageAction(Parcel in) {
        this.mImage = in.readString();
        byte temp = in.readByte();
        // Only a byte equal to 1 reads as true; any other value gives false.
        this.mIsOriginal = (temp == 1 ? true : false);
        // read in the same order as writeToParcel
        this.mConversionId = in.readString();

        this.mIsTrible=in.readByte()==1?true:false;
    }

    /**
     * Android uses this static CREATOR to rebuild the object from a Parcel and to create typed
     * arrays.
     */
    public static final Parcelable.Creator<SendImageAction> CREATOR = new Parcelable.Creator<SendImageAction>() {
        public SendImageAction createFromParcel(Parcel source)  {
            return new SendImageAction(source);
        }
        public SendImageAction[]newArray(int size) {
            return new SendImageAction[size];
        }
    };

    /**
     * Leaves the strings null and the flags false, to be filled through the setters.
     */
    public SendImageAction() {

    }
}
