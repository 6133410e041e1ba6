/*
 * Holds one picked image: binding shows the URI's string form as an image URL and wires the remove
 * button to the removal callback.
 */
package com.alibaba.lite.view.pickphoto

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.wireless.image.fresco.view.AlibabaImageView

class ImageViewHolder(itemView: View, private val onRemoveClick: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

    private val ivImage: AlibabaImageView = itemView.findViewById(R.id.iv_input_image)
    private val btnRemove: FrameLayout = itemView.findViewById(R.id.btn_input_image_remove)

    fun bind(uri: Uri) {
        ivImage.setImageUrl(uri.toString())

        btnRemove.setOnClickListener {
            // Position is read at click time, so it stays correct after earlier items are removed,
            // and NO_POSITION is dropped.
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onRemoveClick)
        }
    }
}
