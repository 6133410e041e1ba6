/*
 * Builds its screen in code as a vertical stack: the top bar, the edit layer taking the leftover
 * height, and the sticker panel. It wires three listeners: panel actions go to the edit layer,
 * editing a sticker switches the panel to its title tab, and the top bar closes or exports. The
 * exported bitmap is written to the cache directory before the result is set. The edit layer is
 * released in onDestroy.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.lite.R
import com.alibaba.wireless.video.tool.practice.base.BaseActivity
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.BitmapBinder
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.ImageTextStickerModel
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter.TextStickerCollectPanelPresenter
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.adapter.ICommonActionListener
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view.TextStickerCollectPanel
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view.TopActionBar
import com.taobao.taopai.business.session.SessionBootstrap
import com.taobao.taopai.business.util.ToastUtil
import java.io.File
import java.io.FileOutputStream

/**
 * Puts text stickers on the cropped cover (a BitmapBinder in COVER_BITMAP, for the offer in
 * OFFER_ID): the panel's ornament-text stickers are added to the cover and the title texts go onto
 * the chosen sticker. "Done" saves the cover with its stickers as a JPEG file and returns its path
 * (COVER_IMAGE_PATH) with COVER_IMAGE_RESULT_CODE; close returns nothing.
 */
class TextStickerCollectActivity : BaseActivity() {
    /**
     * Kept only so onDestroy can release the layer. It stays null when onCreate ends early for a
     * missing bitmap.
     */
    private var editLayer: StickerEditLayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns a missing extra, or a binder of another type, into null.
        val bitmap = (intent.extras?.getBinder(ConstVal.COVER_BITMAP) as? BitmapBinder)?.bitmap
        if (bitmap == null) {
            // Finishing before any view is built leaves editLayer null, so onDestroy skips
            // release.
            finish()
            return
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val topBar = TopActionBar(this)
        topBar.setNextText(getString(R.string.cover_edit_done))
        root.addView(topBar)

        val layer = StickerEditLayer(this, null)
        val bootstrap = SessionBootstrap(this)
        layer.bootstrap = bootstrap
        layer.session = bootstrap.createSessionClient()
        // Height 0 with weight 1 gives the layer whatever the top bar and panel leave.
        root.addView(layer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        editLayer = layer

        val presenter = TextStickerCollectPanelPresenter(this, object : ICommonActionListener {
            override fun onAction(action: Int, data: Any?) {
                // ADD_STICKER data must be an ImageTextStickerModel and INPUT_TEXT data a String,
                // or the cast throws. Other action codes are ignored.
                when (action) {
                    ICommonActionListener.ACTION_ADD_STICKER -> layer.addSticker(data as ImageTextStickerModel)
                    ICommonActionListener.ACTION_INPUT_TEXT -> layer.refreshSticker(data as String)
                }
            }
        })
        // Integer arithmetic: a 2400 px tall display gives a 960 px panel (2400 * 2 / 5).
        root.addView(presenter.view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels * 2 / 5))
        setContentView(root)
        layer.setEditImage(bitmap)

        // Editing a sticker opens the title page, whose texts go onto it.
        layer.setActionListener(object : StickerEditLayer.IActionListener {
            // Tab 1 is the title page in TextStickerCollectPanelAdapter. presenter.view must be a
            // TextStickerCollectPanel or the cast throws.
            override fun onStickerEdit(stickerView: View) {
                (presenter.view as TextStickerCollectPanel).setCurrentTab(1)
            }
        })
        topBar.setActionListener(object : TopActionBar.IActionListener {
            override fun onTopBarBtnClick(action: Int) {
                when (action) {
                    // Finishing without setResult leaves the caller with the default
                    // RESULT_CANCELED.
                    TopActionBar.ACTION_CLOSE -> finish()
                    TopActionBar.ACTION_NEXT -> layer.export(false, object : StickerEditLayer.IExportImageCallback {
                        override fun onMergeImage(bitmap: Bitmap?) = onCoverDone(bitmap)
                    })
                }
            }
        })
    }

    /**
     * Each export gets its own file, named cover_ plus the current milliseconds plus .jpg, in the
     * cache directory.
     */
    private fun onCoverDone(cover: Bitmap?) {
        val file = File(cacheDir, "cover_" + System.currentTimeMillis() + ".jpg")
        // A null cover skips the write through the short-circuit. compress's boolean becomes the
        // result, and any exception while writing gives false. use closes the stream either way.
        val saved = cover != null && try {
            FileOutputStream(file).use { cover.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            false
        }
        // On failure the screen stays open, so Done can be tapped again.
        if (!saved) {
            ToastUtil.toastShow(this, R.string.data_load_fail)
            return
        }
        // The caller must match COVER_IMAGE_RESULT_CODE, not RESULT_OK, to read COVER_IMAGE_PATH.
        setResult(ConstVal.COVER_IMAGE_RESULT_CODE, Intent().putExtra(ConstVal.COVER_IMAGE_PATH, file.absolutePath))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe because an early finish never sets editLayer.
        editLayer?.release()
    }
}
