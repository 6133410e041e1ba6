/*
 * Holds up to maxImageCount picked image URIs and shows each one as a thumbnail with a remove
 * control. The list changes only through addImages and removeAt, and each rebinds all rows and
 * then calls onImageListChanged. A remove tap in a row is reported through onRemoveClick and does
 * not change the list here.
 */
package com.alibaba.lite.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.view.pickphoto.ImageViewHolder

class InputImageAdapter(private val onRemoveClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val imageList: MutableList<Uri> = mutableListOf()
    var maxImageCount = MAX_IMAGE_COUNT
    var onImageListChanged: (() -> Unit)? = null

    fun addImages(uris: List<Uri>) {
        // URIs beyond the free slots are dropped. For example, with a limit of 3 and 2 images
        // held, adding 4 URIs keeps only the first one.
        val remainingSlots = maxImageCount - imageList.size
        if (remainingSlots <= 0) return
        val toAdd = uris.take(remainingSlots)
        imageList.addAll(toAdd)
        notifyDataSetChanged()
        onImageListChanged?.invoke()
    }

    fun removeAt(index: Int) {
        // An index out of range is ignored, with no rebind and no change callback.
        if (index in imageList.indices) {
            imageList.removeAt(index)
            notifyDataSetChanged()
            onImageListChanged?.invoke()
        }
    }

    /**
     * Returns a copy, so callers cannot change the adapter's list through it.
     */
    fun getImages(): List<Uri> = imageList.toList()

    override fun getItemCount(): Int = imageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_input_image, parent, false)
        return ImageViewHolder(view, onRemoveClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            holder.bind(imageList[position])
        }
    }

    companion object {
        const val MAX_IMAGE_COUNT = 3
    }
}
