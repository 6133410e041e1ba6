/*
 * Shows a bitmap handed over in the launch extras and lets the user pick a crop at one of three
 * fixed aspect ratios. It then passes the cropped bitmap and the offer id on to
 * TextStickerCollectActivity and relays that screen's result back to its own caller. onCreate must
 * inflate the binding and cache cropView before the init methods run, because each of them reads
 * binding or cropView and does nothing if they are null.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.wireless.video.tool.practice.base.BaseActivity
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.BitmapBinder
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view.CoverCropRatioCollectPanelHelper
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view.TopActionBar
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.alibaba.wireless.video.tool.practice.databinding.ShortvideoActivityVideoCoverCropBinding
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView

class VideoCoverCropActivity : BaseActivity() {
    private var binding: ShortvideoActivityVideoCoverCropBinding? = null
    private var cropView: PissarroCropView? = null
    private var sourceBitmap: Bitmap? = null
    /**
     * Read from the extras and passed on unchanged to the next screen; it stays empty when the
     * extra is absent.
     */
    private var offerId = ""
    private var dragTip: TextView? = null

    /**
     * Owns the ratio panel view that initRatioCollectPanel attaches to the bottom container.
     */
    private var helper: CoverCropRatioCollectPanelHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShortvideoActivityVideoCoverCropBinding.inflate(LayoutInflater.from(this))
        cropView = binding?.coverImage
        dragTip = binding?.dragTip
        setContentView(binding?.root)

        initCropView()

        initRatioCollectPanel()

        initTopActionBar(this)
    }


    /**
     * Reads the source bitmap from the BitmapBinder extra and loads it into the crop view with a
     * starting 3:4 frame. The 3:4 frame matches what ratio code 1 selects later.
     */
    private fun initCropView() {
        val extras = intent.extras ?: Bundle()
        offerId = extras.getString(ConstVal.OFFER_ID) ?: ""
        sourceBitmap = (extras.getBinder(ConstVal.COVER_BITMAP) as BitmapBinder).bitmap
        cropView?.apply {
            cropImageView.setImageToWrapCropBounds(false)
            cropImageView.targetAspectRatio = 3f / 4f
            cropImageView.setImageBitmap(sourceBitmap)
            // The listener gets both the crop view and the activity, so it can act on the crop
            // while tied to this screen.
            overlayView.setOnTouchListener(CropOverlayTouchListener(this, this@VideoCoverCropActivity))

            // Place the drag hint just below the crop frame once the overlay is laid out
            overlayView.post({
                dragTip?.apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // For example, with a crop frame bottom of 800 px and dp16 at 48 px, the
                        // margin is 848. It falls back to 0 when the overlay or its rect is null.
                        topMargin = cropView?.overlayView?.cropViewRect?.let {
                            (it.bottom + UIConst.dp16).toInt()
                        } ?: 0
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    }
                }
                // The hint is shown only after it has been positioned, so it never appears at the
                // default top-left position.
                dragTip?.visibility = View.VISIBLE
            })
        }
    }

    /**
     * Maps the panel's ratio codes: 1 gives 3:4, 2 gives 4:3 and 4 gives 1:1. Any other code
     * leaves the current frame as it is.
     */
    private fun initRatioCollectPanel() {
        helper = CoverCropRatioCollectPanelHelper(this)
        helper?.setRatioCollectListener(object : CoverCropRatioCollectPanelHelper.IRatioCollectListener {
            override fun onRatioCollect(ratio: Int) {
                when (ratio) {
                    2 -> cropView?.apply {
                        cropImageView.targetAspectRatio = 4f / 3f
                        cropImageView.setImageToWrapCropBounds(false)
                    }
                    1 -> cropView?.apply {
                        cropImageView.targetAspectRatio = 3f / 4f
                        cropImageView.setImageToWrapCropBounds(false)
                    }
                    4 -> cropView?.apply {
                        cropImageView.targetAspectRatio = 1f
                        cropImageView.setImageToWrapCropBounds(false)
                    }
                }
            }

        })

        binding?.bottomContainer?.addView(helper?.ratioCollectPanel)
    }

    /**
     * Forwards the result only when it comes from the launch made with request code 2022 and
     * carries COVER_IMAGE_RESULT_CODE. In that case the data is passed back untouched and this
     * screen closes. Any other result keeps the crop screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2022 && resultCode == ConstVal.COVER_IMAGE_RESULT_CODE) {
            setResult(ConstVal.COVER_IMAGE_RESULT_CODE, data)
            finish()
        }
    }

    private fun initTopActionBar(context: Context) {
        binding?.topActionBar?.apply {
            setActionListener(object : TopActionBar.IActionListener {
                override fun onTopBarBtnClick(action: Int) {
                    when (action) {
                        // Action 4 closes the screen without setting a result.
                        4 -> finish()
                        2 -> {
                            val intent = Intent(context, TextStickerCollectActivity::class.java)
                            val bundle = Bundle()
                            // The crop is taken at the moment of the tap and sent in a
                            // BitmapBinder, the same way the source bitmap arrived.
                            bundle.putBinder(ConstVal.COVER_BITMAP, BitmapBinder(cropView?.croppedBitmap))
                            bundle.putString(ConstVal.OFFER_ID, offerId)
                            intent.putExtras(bundle)
                            this@VideoCoverCropActivity.startActivityForResult(intent, 2022)
                        }
                    }
                }
            })
        }
    }
}
