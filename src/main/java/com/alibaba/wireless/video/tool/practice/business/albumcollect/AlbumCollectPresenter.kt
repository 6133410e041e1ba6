/*
 * Drives the album collection screen: it builds the title tab presenter and the view, then
 * requests the category list. On success it installs a pager adapter with one page per category,
 * selects the first page and fills the tab titles. On failure or an empty list it shows a load
 * failure toast. Page changes notify the old page presenter to exit and the new one to enter, and
 * they keep the tab highlight in step. Title taps move the pager, and the close button finishes
 * the hosting activity.
 */
package com.alibaba.wireless.video.tool.practice.business.albumcollect

import android.app.Activity
import android.content.Context
import android.view.View

import com.alibaba.lite.R
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.video.tool.practice.base.BasePresenter
import com.alibaba.wireless.video.tool.practice.business.base.title.CommonClassifyTitleAdapter
import com.alibaba.wireless.video.tool.practice.business.base.title.CommonClassifyTitlePresenter
import com.alibaba.wireless.video.tool.practice.common.material.MaterialRequest
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener

import java.util.HashMap

/**
 * 合集列表Presenter
 * 主要负责：集合列表的数据请求及返回展示，ViewPager页面滑动统一处理（包括埋点上报），点击统一处理（关闭、Tab），空处理。
 */
class AlbumCollectPresenter(context: Context) : BasePresenter(context), CommonClassifyTitleAdapter.OnClassifyTitleCallback, AlbumCollectView.AlbumViewListener {

    /**
     * 合集顶部标题分类Tab的Presenter
     */
    private lateinit var mTitlePresenter: CommonClassifyTitlePresenter

    private lateinit var mAlbumCollectView: AlbumCollectView

    /**
     * 合集列表数据请求器
     */
    private lateinit var mRequest: MaterialRequest
    private lateinit var mPagerAdapter: AlbumPagerAdapter
    
    /**
     * Tab对应的当前页面
     */
    private var mCurrentPos: Int = 0

    /**
     * The view needs the title presenter, and the request callback uses both, so both are built
     * before the request is sent.
     */
    init {
        init(context)
        initData()
    }

    private fun init(context: Context) {
        mTitlePresenter = CommonClassifyTitlePresenter(context, this)
        mAlbumCollectView = AlbumCollectView(context, mTitlePresenter, this)
    }

    private fun initData() {
        mRequest = MaterialRequest(mContext)
        requestCategory()
    }

    private fun requestCategory() {
        // The result arrives through the listener, and mPagerAdapter stays uninitialized until a
        // non-empty success.
        mRequest.requestCategoryData(7, object : ICategoryListListener {
            override fun onSuccess(list: List<MaterialCategoryBean>) {
                if (list.isNotEmpty()) {
                    // A category with index i becomes page i, and its title is taken from the same
                    // list, so tab and page positions match.
                    mPagerAdapter = AlbumPagerAdapter(list as MutableList<MaterialCategoryBean>)
                    mAlbumCollectView.setAdapter(mPagerAdapter)
                    // Resets both the pager and mCurrentPos to the first page, so the next
                    // onPageSelected exits page 0.
                    mAlbumCollectView.setPosition(0)
                    mCurrentPos = 0
                    mTitlePresenter.setTitleData(MaterialRequest.getTitleList(list))
                } else {
                    ToastUtil.toastShow(mContext, R.string.data_load_fail)
                }
            }

            override fun onFail(errorCode: String, errorMsg: String) {
                ToastUtil.toastShow(mContext, R.string.data_load_fail)
            }
        })
    }

    override fun getView(): View {
       return mAlbumCollectView
    }
    
    override fun onTitleClick(position: Int) {
        mAlbumCollectView.setPosition(position)
    }

    /**
     * Requires the context passed at construction to be an Activity, or the cast throws.
     */
    override fun onBackClick() {
        (mContext as Activity).finish()
    }

    /**
     * Uses the lateinit mPagerAdapter, which throws if a page event arrives before a successful
     * category load. For a swipe from 0 to 2, page 0 exits, mCurrentPos becomes 2, page 2 enters
     * and tab 2 is highlighted.
     */
    override fun onPageSelected(position: Int) {
        // 页面切换，主动触发一次上一页面的退出
        if(mPagerAdapter.getPresenter(mCurrentPos)!=null){
            mPagerAdapter.getPresenter(mCurrentPos)?.performExitScope()
        }
        mCurrentPos = position
        // 主动触发一次当前页面显示
        if(mPagerAdapter.getPresenter(mCurrentPos)!=null){
            mPagerAdapter.getPresenter(mCurrentPos)?.performEnterScope()
        }
        mTitlePresenter.setCurPosition(mCurrentPos)
    }
    
    /**
     * The exposure event is sent only when the title presenter holds title data, and that data
     * goes under the "catename" key.
     */
    override fun performEnterScope() {
        super.performEnterScope()
        val utMap = HashMap<String, String>()
        if (mTitlePresenter.getTitleData() != null) {
            utMap["catename"] = mTitlePresenter.getTitleData()
            DataTrack.getInstance().viewExpose("ShortVideoTool", "videotemplate_templatelist_show", 0,  utMap)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
