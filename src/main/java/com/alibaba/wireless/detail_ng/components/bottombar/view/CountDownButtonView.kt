/*
 * Shows a bottom-bar button that can swap its title for a countdown and show a row of avatars.
 * bindData reads the ButtonItemModel to decide whether a countdown runs, then hands the item to
 * ButtonView.bindData. setCountDownTime parses the end time. Only for a future time does it show
 * the countdown, hide the title and set a listener that opens finishUrl through Navn when the
 * countdown ends.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.components.bottombar.model.ButtonItemModel
import com.alibaba.wireless.nav.Navn

class CountDownButtonView : ButtonView {

  private var countDownView: BottomCountDownView? = null
  private var avatarView: BottomAvatarView? = null

  /**
   * Property initializers and this block run after the superclass constructor returns. So the `=
   * null` initializers above would clear any views found by an init(context) call made during that
   * constructor, and this block looks them up again.
   */
  init {
    countDownView = root.findViewById<View>(R.id.bottom_count_down) as BottomCountDownView
    avatarView = root.findViewById<View>(R.id.bottom_avatar) as BottomAvatarView
  }

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  override fun init(context: Context?) {
    super.init(context)
    countDownView = root.findViewById<View>(R.id.bottom_count_down) as BottomCountDownView
    avatarView = root.findViewById<View>(R.id.bottom_avatar) as BottomAvatarView
  }

  override fun getLayoutId(): Int {
    return R.layout.od_ng_count_down_button_view
  }

  override fun bindData(item: ButtonItemModel?) {
    // item must be non-null; a null item throws here. The countdown is only set up when an end
    // time is present; without one, a countdown left from an earlier item is stopped and hidden.
    if(!TextUtils.isEmpty(item!!.countDownBatchEndTime)) {
      setCountDownTime(item.countDownBatchEndTime,item.countDownFinishUrl );
    } else {
      countDownView?.setCountDownListener(null)
      countDownView?.visibility = GONE
      title.visibility = VISIBLE
    }
    // The avatar row is shown only for three or more icons; with fewer it keeps the visibility it
    // already had.
    if(item.iconList != null && item.iconList.size >=3) {
      avatarView?.visibility = VISIBLE
      avatarView?.setData(item.iconList)
    }
    super.bindData(item)
  }

  fun setCountDownTime(timeStamp:String, finishUrl:String?) {
    // Stays -1 if timeStamp is not a number, which fails the future-time check below. That case,
    // like an end time at or before now, leaves every view unchanged.
    var mOriginalTime:Long = -1
    try {
      mOriginalTime = timeStamp.toLong()
    } catch (ex: NumberFormatException) {
      Log.d("NumberFormatException", "time parse error")
    }
    if (mOriginalTime > System.currentTimeMillis()) {
      countDownView!!.visibility = VISIBLE
      countDownView!!.setCountDownListener(object : BottomCountDownView.CountDownListener {
        override fun onCountDownProcess(all: Long, current: Long) {}
        override fun onFinish() {
          if (!TextUtils.isEmpty(finishUrl)) {
            Navn.from().to(Uri.parse(finishUrl))
          }
        }
      })
      title.visibility = GONE
      countDownView!!.setOriginalTime(mOriginalTime)
    }
  }
}
