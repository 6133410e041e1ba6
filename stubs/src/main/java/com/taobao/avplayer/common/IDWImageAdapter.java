// Stand-in for the video player SDK: how the app loads a picture into the player's views.
package com.taobao.avplayer.common;

import android.widget.ImageView;

public interface IDWImageAdapter {
    void setImage(String url, ImageView imageView);
}
