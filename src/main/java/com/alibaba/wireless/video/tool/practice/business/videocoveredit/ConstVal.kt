package com.alibaba.wireless.video.tool.practice.business.videocoveredit

/**
 * Extras and result of the cover editing screens: the offer, the cover bitmap (in a BitmapBinder)
 * and, with COVER_IMAGE_RESULT_CODE, the path of the finished cover image.
 */
object ConstVal {
    const val OFFER_ID = "offerId"
    const val COVER_BITMAP = "coverBitmap"
    const val COVER_IMAGE_PATH = "coverImagePath"
    const val COVER_IMAGE_RESULT_CODE = 2023
}
