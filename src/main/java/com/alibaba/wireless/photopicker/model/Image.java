/*
 * Holds one photo's path, name and time plus a selection flag. Equality and hashing go by path
 * alone, so two instances for the same file match in sets and lists whatever their name or flag.
 */
package com.alibaba.wireless.photopicker.model;

public class Image {

    /**
     * 图片的路径
     */
    public String mPath;

    /**
     * 图片的名称
     */
    public String mName;

    /**
     * 图片的时间
     */
    public long mTtime;

    /**
     * 是否被选中
     */
    public boolean isSelected = false;

    public Image(String path, String name, long time) {
        this.mPath = path;
        this.mName = name;
        this.mTtime = time;
    }

    /**
     * 判断名称是否为 FULL_ITEM
     */
    public boolean isFullItem(){

        // Calling equals on the literal means a null name returns false rather than throwing.
        if("FULL_ITEM".equals(mName)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }

        try {
            Image image = (Image)obj;
            return this.mPath.equals(image.mPath);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return this.mPath.hashCode();
    }
}
