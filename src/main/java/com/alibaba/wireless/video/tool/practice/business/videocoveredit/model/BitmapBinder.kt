package com.alibaba.wireless.video.tool.practice.business.videocoveredit.model

import android.graphics.Bitmap
import android.os.Binder

/**
 * Carries a bitmap between screens of this process in a Bundle (putBinder), without copying it
 * into the parcel.
 */
class BitmapBinder(val bitmap: Bitmap?) : Binder()
