package com.alibaba.wireless.share.platforms;

import android.content.Context;

import com.alibaba.wireless.share.listener.ShareCallBack;

/** The WeChat share channel: text and image through the system share, photos saved to the album. */
public interface IWXShare {
    void sysShareTextWeChat(Context context, String content);

    void sysShareImageWeChat(Context context, String imageUrl, ShareCallBack callBack);

    void savaPhotos(Context context, String imageUrls, ShareCallBack callBack);
}
