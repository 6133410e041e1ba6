/*
 * Shows a fixed product list with exactly one selected row, tracked by selectedPosition.
 * onBindViewHolder derives the selected icon and the price color from it. A click or
 * setSelectedPosition moves the selection and rebinds the old and new rows via notifyItemChanged.
 * Only clicks also report the product through onProductClick.
 */
package com.alibaba.lite.container.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.container.view.PriceTextView
import com.alibaba.wireless.image.fresco.view.AlibabaImageView

class ProductAdapter(private val products: List<Product>, private val onProductClick: (Product) -> Unit) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    /**
     * Starts at 0, so the first product appears selected before any click.
     */
    private var selectedPosition = 0

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage: AlibabaImageView = itemView.findViewById(R.id.product_image)
        val productSelectedIcon: View = itemView.findViewById(R.id.product_selected_icon)
        val productPrice: PriceTextView = itemView.findViewById(R.id.product_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]

        // 选中状态处理
        holder.productSelectedIcon.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE

        // 更新图片
        holder.productImage.setImageUrl(product.imageUrl)

        // 监听点击事件
        holder.itemView.setOnClickListener {
            // The click reads the holder's current position instead of the bound position, because
            // rows can move after binding. NO_POSITION, as for a row being removed, makes the
            // click a no-op.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                val previousPosition = selectedPosition
                selectedPosition = adapterPosition
                // Both rows must be rebound: the old one to hide its icon and recolor its price,
                // the new one to show them. Clicking the selected row rebinds that same row twice.
                notifyItemChanged(previousPosition) // 刷新之前选中的项
                notifyItemChanged(selectedPosition) // 刷新当前选中的项
                onProductClick(product)
            }
        }

        // 更新价格
        if (TextUtils.isEmpty(product.offerPrice)) {
            holder.productPrice.visibility = View.GONE
        } else {
            holder.productPrice.visibility = View.VISIBLE
            holder.productPrice.setPrice(product.offerPrice)
            if (position == selectedPosition) {
                holder.productPrice.setTextColor(Color.parseColor("#ffFF5B00"))
            } else {
                holder.productPrice.setTextColor(Color.parseColor("#ffFFFFFF"))
            }
        }
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Moves the selection without calling onProductClick. For example, going from 2 to 5 rebinds
     * rows 2 and 5 only.
     */
    fun setSelectedPosition(position: Int) {
        val previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }
}
