/*
 * Shows a bottom-bar button that can swap its title for a countdown to a batch end time and can
 * show a row of avatars. bindData chooses between the countdown and the plain title, shows avatars
 * when enough icons exist, and then hands the item to ButtonView.bindData. setCountDownTime acts
 * only on a future timestamp: it shows the countdown, hides the title and registers a listener
 * that navigates on finish.
 */
package com.alibaba.wireless.detail_dx.bottombar.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.alibaba.lite.R
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel
import com.alibaba.wireless.nav.Navn

class CountDownButtonView : ButtonView {

    private var countDownView: BottomCountDownView? = null
    private var avatarView: BottomAvatarView? = null

    /**
     * The lookups here and in init(context) fill the same two fields; a cast throws if the layout
     * lacks either id or holds another view type there.
     */
    init {
        countDownView = root.findViewById<View>(R.id.bottom_count_down) as BottomCountDownView
        avatarView = root.findViewById<View>(R.id.bottom_avatar) as BottomAvatarView
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    override fun init(context: Context) {
        super.init(context)
        countDownView = root.findViewById<View>(R.id.bottom_count_down) as BottomCountDownView
        avatarView = root.findViewById<View>(R.id.bottom_avatar) as BottomAvatarView
    }

    /**
     * item must be non-null, since the !! throws otherwise. An empty or null end time drops any
     * earlier listener, hides the countdown and shows the title again.
     */
    override fun bindData(item: ButtonItemModel?) {
        if (!TextUtils.isEmpty(item!!.countDownBatchEndTime)) {
            setCountDownTime(item.countDownBatchEndTime, item.countDownFinishUrl)
        } else {
            countDownView?.setCountDownListener(null)
            countDownView?.visibility = View.GONE
            title.visibility = View.VISIBLE
        }
        // Avatars appear only with three or more icons; with fewer, visibility is left as it was,
        // so this branch never hides them.
        if (item.iconList != null && item.iconList.size >= 3) {
            avatarView?.visibility = View.VISIBLE
            avatarView?.setData(item.iconList)
        }

        super.bindData(item);
    }

    override fun getLayoutId() = R.layout.count_down_button_view

    /**
     * timeStamp is epoch milliseconds compared with System.currentTimeMillis(); an unparsable
     * value such as "abc" leaves -1, which fails the future check, so nothing changes.
     */
    fun setCountDownTime(timeStamp: String, finishUrl: String?) {
        var timeLong = -1L
        try {
            timeLong = timeStamp.toLong()
        } catch (e: java.lang.NumberFormatException) {
            Log.d("NumberFormatException", "time parse error")
        }
        // A time at or before now skips the countdown, and the title keeps whatever visibility it
        // already had.
        if (timeLong > System.currentTimeMillis()) {
            countDownView!!.visibility = View.VISIBLE
            countDownView!!.setCountDownListener(object : BottomCountDownView.CountDownListener {
                override fun onFinish() {
                    // Navigation happens only when finishUrl is non-empty.
                    if (!TextUtils.isEmpty(finishUrl)) {
                        Navn.from().to(Uri.parse(finishUrl))
                    }
                }

                override fun onCountDownProcess(all: Long, current: Long) {
                }
            })
            title.visibility = View.GONE
            countDownView!!.setOriginalTime(timeLong)
        }
    }
}
