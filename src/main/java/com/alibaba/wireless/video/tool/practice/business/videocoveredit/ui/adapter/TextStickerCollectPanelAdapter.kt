/*
 * Keeps one presenter per position in a SparseArray. A page's presenter is built and
 * performCreate'd only the first time that page is instantiated, and later instantiations re-add
 * the same view. Position 0 gets ImageTextStickerPresenter and every other position
 * InputTextStickerPresenter. destroyItem only detaches the view, so the presenter and its loaded
 * list survive paging away.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.wireless.video.tool.practice.base.BasePresenter
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter.ImageTextStickerPresenter
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter.InputTextStickerPresenter

/**
 * The sticker panel's pages, one per tab: 0 the ornament-text stickers, 1 the title texts. A page's
 * presenter is created (and loads) when the pager first shows it.
 */
class TextStickerCollectPanelAdapter(private val tabs: List<String>, private val listener: ICommonActionListener) : PagerAdapter() {
    private val presenters = SparseArray<BasePresenter>()

    /**
     * The tab list alone sets the page count. A third tab would get another
     * InputTextStickerPresenter.
     */
    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var presenter = presenters.get(position)
        if (presenter == null) {
            presenter = if (position == 0) {
                ImageTextStickerPresenter(container.context, listener)
            } else {
                InputTextStickerPresenter(container.context, listener)
            }
            presenters.put(position, presenter)
            presenter.performCreate()
        }
        val view = presenter.view
        // The view must have been detached by destroyItem first, since addView throws for a view
        // that still has a parent.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The key object is the page view itself, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
