/*
 * Holds the image view of one AI image row and sets an image resource on it each time the row is
 * bound.
 */
package com.alibaba.lite.next.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.respository.dto.AiImageBean

class AiImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.next_holder_image_view)

    fun bindData(data: AiImageBean?) {
        imageView.setImageResource(2131232512)
    }
}
