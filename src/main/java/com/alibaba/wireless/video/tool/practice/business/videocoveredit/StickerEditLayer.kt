/*
 * A FrameLayout that shows one photo in a GPU image view and lays a label group of draggable text
 * stickers over it, then merges the photo, any mosaic layer and every sticker into one bitmap on
 * export. A sticker is added in steps: addSticker renders text to a bitmap through
 * TextStickerRender, onAddImageSticker fits the label group to the displayed image rect if needed,
 * and addStickerView builds and wires the touch view. curStickerView is the shared selection:
 * adding, touching or editing a sticker moves it, and refreshSticker re-renders whatever it points
 * to. session and bootstrap must be set before setEditImage, and stickers can only be added after
 * the first layout pass has created the text renderer.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.alibaba.marvel.Marvel
import com.alibaba.marvel.Project
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.ImageTextStickerModel
import com.alibaba.wireless.video.tool.practice.common.ui.ResourceUtil
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.alibaba.wireless.video.tool.practice.databinding.ShortvideoStickerEditLayerBinding
import com.taobao.taopai.business.image.edit.tag.LabelGroup
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView
import com.taobao.taopai.business.image.external.Constants
import com.taobao.taopai.business.image.task.EffectManager
import com.taobao.taopai.business.session.DefaultSessionClient
import com.taobao.taopai.business.session.SessionBootstrap
import com.taobao.taopai.business.session.SessionClient
import com.taobao.taopai.stage.Compositor

import java.util.ArrayList

/**
 * Stickers live as SinglePointTouchView children of the label group, and each carries its
 * ImageTextStickerModel in its tag so it can be re-rendered later.
 */
class StickerEditLayer(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /**
     * Text rendered for a newly added sticker before the user types anything.
     */
    private val defaultText = ResourceUtil.getString(com.alibaba.lite.R.string.default_text)

    private val binding = ShortvideoStickerEditLayerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Displays the image being edited; its imageRect is the on-screen area the label group is
     * fitted to.
     */
    private var photoView: FeatureGPUImageView
    /**
     * Parent of all sticker views; export reads their geometry in this group's coordinates.
     */
    private var currentLabelGroup: LabelGroup
    private var renderProject: Project
    /**
     * The sticker that refreshSticker re-renders and that stays editable; null until the first
     * sticker is added.
     */
    private var curStickerView: SinglePointTouchView? = null
    /**
     * Null until the label group has been measured, so addSticker and refreshSticker are no-ops
     * before then.
     */
    private var textRender: TextStickerRender? = null
    private var listener: IActionListener? = null
    /**
     * Kept so export can copy it; recycled by export when asked.
     */
    private var image: Bitmap? = null
    var session: SessionClient? = null
    var bootstrap: SessionBootstrap? = null


    /**
     * The renderer is sized to the label group, whose width and height are still zero during
     * construction, so it is created in a post that runs after layout.
     */
    init {
        setBackgroundResource(com.alibaba.lite.R.color.shortvideo_grey_2)
        renderProject = Marvel.createProject()
        photoView = binding.gpuImage
        currentLabelGroup = binding.labelGroup
        currentLabelGroup.post {
            textRender = TextStickerRender(
                currentLabelGroup.width,
                currentLabelGroup.height,
            )
        }
    }


    interface IActionListener {
        fun onStickerEdit(stickerView: View)
    }

    interface IExportImageCallback {
        fun onMergeImage(bitmap: Bitmap?)
    }

    /**
     * Replaces the current sticker's bitmap and re-centres it on the label group, e.g. a group at
     * x 0 and 540 wide gives a centre x of 270.
     */
    private fun refreshCurStickerView(bitmap: Bitmap?) {
        if (bitmap == null) return

        val selfCenterX = (currentLabelGroup.x + currentLabelGroup.width / 2).toInt()
        val selfCenterY = (currentLabelGroup.y + currentLabelGroup.height / 2).toInt()
        val centerPos = Point(selfCenterX, selfCenterY)
        curStickerView?.setImageBitmap(bitmap, centerPos)
    }

    /**
     * Builds a sticker view centred on the group, makes it the only editable sticker and wires
     * touch, delete and edit; returns null when there is no bitmap.
     */
    private fun addStickerView(
        labelGroup: LabelGroup,
        bitmap: Bitmap?,
        model: ImageTextStickerModel,
    ): SinglePointTouchView? {
        if (bitmap == null || context == null) return null
        val selfCenterX = (labelGroup.x + labelGroup.width / 2).toInt()
        val selfCenterY = (labelGroup.y + labelGroup.height / 2).toInt()
        val centerPos = Point(selfCenterX, selfCenterY)

        var stickerView: SinglePointTouchView? = SinglePointTouchView(context)
        stickerView!!.tag = model
        stickerView.setImageBitmap(bitmap, centerPos)
        stickerView.setDeleteDrawable(context.getDrawable(com.alibaba.lite.R.drawable.shortvideo_text_sticker_delete_icon_white))
        stickerView.setOpertationDrawable(context.getDrawable(com.alibaba.lite.R.drawable.shortvideo_text_sticker_operation_icon))
        stickerView.setEditDrawable(context.getDrawable(com.alibaba.lite.R.drawable.shortvideo_text_sticker_edit_icon))
        stickerView.setOperationIconMinSize(UIConst.dp20, UIConst.dp20)
        stickerView.setEditable(true)
        stickerView.setHasDeletedBtn(true)
        stickerView.setHasEditBtn(true)
        labelGroup.addStickerView(stickerView)
        curStickerView = stickerView

        clearAllStickerSelectedState(stickerView, currentLabelGroup)

        // On touch-down the touched sticker becomes current and the others lose their editable
        // state; returning false leaves the event for the view's own drag and scale handling.
        stickerView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                val action = event?.action
                if (action == MotionEvent.ACTION_DOWN) {
                    val downStickerView = view as SinglePointTouchView
                    curStickerView = downStickerView
                    downStickerView.setEditable(true)
                    clearAllStickerSelectedState(downStickerView, currentLabelGroup)
                }
                return false
            }
        })

        stickerView.setOnRegionDetectListener(StickerRegionDetectListener(stickerView!!))
        stickerView.setOnDeleteListener(object : SinglePointTouchView.OnDeleteListener {
            override fun onDelete(stickerView: View) {
                // Deletion uses the current label group, and removeSticker ignores views that are
                // no longer its children.
                removeSticker(stickerView as SinglePointTouchView, currentLabelGroup)
            }
        })
        stickerView.setOnEditListener(object : SinglePointTouchView.OnEditListener {
            override fun onEdit(stickerView: View) {
                // The host is expected to collect new text and call refreshSticker, which acts on
                // curStickerView, already set by the preceding touch-down.
                listener?.onStickerEdit(stickerView)
            }
        })
        return stickerView
    }

    fun setActionListener(listener: IActionListener) {
        this.listener = listener
    }

    /**
     * Needs session to be a non-null DefaultSessionClient; the compositor is null when bootstrap
     * is unset.
     */
    fun setEditImage(bitmap: Bitmap) {
        val compositor: Compositor? = bootstrap?.createImageCompositor(session!!)
        (session!! as DefaultSessionClient).setBizInfo(
            mapOf(
                "curPos" to "0",
                "back_camera" to "1",
                "biz_scene" to "community",
                "min_duration" to "15",
                "max_duration" to "300",
                "record_music_entry_off" to "1",
                "media_type" to "video|photo",
                "curPos" to "0",
                "biz_line" to "community",
            ),
        )
        photoView.setCompositor(session, compositor)
        image = bitmap

        photoView.setImage(bitmap)
    }

    /**
     * The sticker is created from the render callback, so it appears only once the default text
     * has been drawn with the model's material and font.
     */
    fun addSticker(model: ImageTextStickerModel) {
        textRender?.renderText(
            defaultText,
            model.materialJsonPath,
            model.fontFilePath,
        ) { bitmap -> onAddImageSticker(bitmap, model) }
    }

    /**
     * Acts only when the current sticker's tag is an ImageTextStickerModel, re-rendering the new
     * text with that sticker's material and font.
     */
    fun refreshSticker(contentText: String) {
        val materialModel = curStickerView?.tag as? ImageTextStickerModel
        materialModel?.let {
            textRender?.renderText(
                contentText,
                it.materialJsonPath,
                it.fontFilePath,
            ) { bitmap ->
                refreshCurStickerView(bitmap)
            }
        }
    }

    /**
     * When the photo view and label group already match in size the sticker is added at once;
     * otherwise, after the photo view's layout, the group is moved and resized to the image rect
     * so stickers sit over the picture rather than the letterbox.
     */
    private fun onAddImageSticker(bitmap: Bitmap?, model: ImageTextStickerModel) {
        if (bitmap == null) return

        if (photoView.width == currentLabelGroup.width && photoView.height == currentLabelGroup.height) {
            addStickerView(currentLabelGroup, bitmap, model)
        } else {
            photoView.post {
                val imageRect = photoView.imageRect
                val layoutParams = currentLabelGroup.layoutParams
                (layoutParams as LayoutParams).apply {
                    setMargins(imageRect.left, imageRect.top, 0, 0)
                    width = imageRect.width()
                    height = imageRect.height()
                }
                currentLabelGroup.layoutParams = layoutParams

                currentLabelGroup.updateImageRect(imageRect)
                addStickerView(currentLabelGroup, bitmap, model)
            }
        }
    }

    /**
     * With recycle true the source image and the working copy are recycled during the merge, so
     * the view should not be exported again afterwards.
     */
    fun export(recycle: Boolean, callback: IExportImageCallback) {

        var mergeBitmap: Bitmap? = null
        try {
            // A copy that cannot be allocated is caught and leaves mergeBitmap null.
            mergeBitmap = image?.copy(Bitmap.Config.ARGB_8888, true)
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
        }

        if (recycle) image?.recycle()

        if (mergeBitmap == null) return
        if (mergeBitmap.isRecycled) {
            callback.onMergeImage(null)
        }

        try {
            val snapshotLabelGroup = currentLabelGroup
            val snapshotPhotoView = photoView

            // Drawing goes onto this new bitmap, so the copy can be recycled once it has been
            // taken.
            val fullscreenBitmap = Bitmap.createBitmap(
                mergeBitmap,
                0,
                0,
                mergeBitmap.width,
                mergeBitmap.height,
            )
            val canvas = Canvas(fullscreenBitmap)
            // Stickers are in the label group's coordinates (the image rect once the group was
            // resized to it); scaling maps them onto the full-size bitmap. For example, a 1080 px
            // wide image shown 540 px wide gives a factor of 2.
            canvas.scale(
                mergeBitmap.width.toFloat() / snapshotLabelGroup.width,
                mergeBitmap.height.toFloat() / snapshotLabelGroup.height,
            )

            if (mergeBitmap != null && recycle) {
                mergeBitmap.recycle()
            }

            // The mosaic layer is drawn before the stickers so the stickers end up on top, and its
            // bitmap is recycled right after drawing.
            snapshotPhotoView.mosaicFeature?.let { mosaicFeature ->
                val mosaicBitmap = mosaicFeature.getCompositeBitmap()
                if (mosaicBitmap != null) {
                    canvas.drawBitmap(mosaicBitmap, 0F, 0F, null)
                    mosaicBitmap.recycle()
                }
            }

            val paint = Paint()
            paint.isAntiAlias = true
            val stickers = getStickerEntities(snapshotLabelGroup)
            // With no stickers the bitmap is handed back at once and the sticker-usage statistic
            // is left unset.
            if (stickers.isEmpty()) {
                callback?.onMergeImage(fullscreenBitmap)
                snapshotPhotoView.capture(null)
                return
            }
            Constants.Statictis.setIsUsageSticker(true)

            // Children are read in order, so later stickers are drawn over earlier ones; save and
            // restore keep each translation from adding to the next.
            for (item in stickers) {
                canvas.save()
                canvas.translate(item.leftTopPoint.x.toFloat(), item.leftTopPoint.y.toFloat())
                canvas.drawBitmap(item.bitmap, item.matrix, paint) // 写入图层
                canvas.restore()
            }
            callback?.onMergeImage(fullscreenBitmap)
            snapshotPhotoView.capture(null)
        } catch (ex: Exception) {
            ex.printStackTrace()
            callback?.onMergeImage(mergeBitmap?.takeIf { !it.isRecycled })
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
            callback?.onMergeImage(null)
        }
    }

    /**
     * The parent check makes a repeated delete on an already removed sticker do nothing.
     */
    private fun removeSticker(stickerView: SinglePointTouchView, labelGroup: LabelGroup?) {
        if (labelGroup != null && stickerView.parent == labelGroup) {
            labelGroup.removeView(stickerView)
        }
    }

    /**
     * A null group leaves every sticker as it is.
     */
    private fun clearAllStickerSelectedState(
        curSelectedView: SinglePointTouchView,
        labelGroup: LabelGroup?,
    ) {
        if (labelGroup != null) {
            for (index in 0 until labelGroup.childCount) {
                val childView = labelGroup.getChildAt(index)
                // Stickers are matched by view identity, so only the selected sticker stays
                // editable.
                if (childView is SinglePointTouchView && childView.editable == true && childView !== curSelectedView) {
                    childView.setEditable(false)
                }
            }
        }
    }

    /**
     * Takes each sticker's matrix, bitmap and left-top point as reported by the view, skipping
     * children that are not stickers.
     */
    private fun getStickerEntities(labelGroup: LabelGroup): List<EffectManager.StickerEntity> {
        val result: MutableList<EffectManager.StickerEntity> = ArrayList()
        for (i in 0 until labelGroup.childCount) {
            val childView = labelGroup.getChildAt(i)
            if (childView is SinglePointTouchView) {
                val sticker = EffectManager.StickerEntity()
                sticker.matrix = childView.imageMatrix
                sticker.bitmap = childView.imageBitmap
                sticker.leftTopPoint = childView.leftTopCoordinate
                result.add(sticker)
            }
        }
        return result
    }

    /**
     * Frees only the text renderer; sticker views and the image are left alone.
     */
    fun release() {
        textRender?.release()
    }
}
