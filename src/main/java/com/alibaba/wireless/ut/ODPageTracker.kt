/*
 * Reports page enter and page leave events for one tracked activity by listening to every activity
 * lifecycle callback in the application. Pausing the tracked activity reports a leave, and
 * resuming it reports an enter. The enter is skipped when the activity paused just before was one
 * of the configured popup activities. The key of the last paused activity is shared state between
 * the pause and resume callbacks. Construction registers the listener, and destroy must be called
 * to unregister it and drop the activity reference.
 */
package com.alibaba.wireless.ut

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.alibaba.wireless.detail.Config
import com.alibaba.wireless.detail_ng.other.IPastOfferDetailContext
import com.alibaba.wireless.util.AppUtil

/**
 * 进货页页面轨迹跟踪器
 */
class ODPageTracker(var mainActivity: Activity?) {
  /**
   * True from the tracked activity's onStart until its onStop; only written by these callbacks.
   */
  private var isMainActivityVisible = false

  /**
   * Key of the most recently paused activity of any kind, such as "SomeActivity-12345", or null
   * before any pause or after destroy.
   */
  private var lastPausedPage: String? = null

  /**
   * 弹窗页面，从这些页面返回主页面时不重新上报页面进入
   */
  private val popupActivities = Config.getODPopupActivities()

  private val activityLifecycleCallback = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
      if (activity == mainActivity) {
        isMainActivityVisible = true
      }
    }

    override fun onActivityResumed(activity: Activity) {
      // When the tracked activity pauses and then resumes without another activity pausing in
      // between, this key is its own, so the enter is reported again.
      if (activity == mainActivity && !isIgnoredActivity(lastPausedPage)) {
        DataTrack.getInstance().pageEnter(mainActivity, "")
      }
    }

    override fun onActivityPaused(activity: Activity) {
      if (activity == mainActivity) {
        DataTrack.getInstance().pageLeave(mainActivity)
      }
      // Recorded after the leave is sent, for every activity, so the next resume can tell which
      // page it is returning from.
      lastPausedPage = getPageKey(activity)
    }

    override fun onActivityStopped(activity: Activity) {
      if (activity == mainActivity) {
        isMainActivityVisible = false
      }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
  }

  init {
    // Registration happens on construction, so each instance keeps receiving callbacks until
    // destroy is called.
    AppUtil.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallback)
  }

  fun destroy() {
    mainActivity = null
    lastPausedPage = null
    AppUtil.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallback)
  }

  /**
   * 忽略统计的弹窗页面
   */
  private fun isIgnoredActivity(pageKey: String?): Boolean {
    if (pageKey == null) {
      return false
    } else {
      // The first segment is the class simple name, because getPageKey joins name and hash code
      // with the delimiter.
      val activityName = pageKey.split(DELIMITER)[0]
      return popupActivities.contains(activityName)
    }
  }

  private fun getPageKey(activity: Activity?): String? {
    if (activity == null) {
      return null
    } else {
      return activity.javaClass.simpleName + DELIMITER + activity.hashCode()
    }
  }

  companion object {
    private const val DELIMITER = "-"

    fun isOfferDetailActivity(activity: Activity?): Boolean {
      return if (activity == null) {
        false
      } else {
        activity is IPastOfferDetailContext
      }
    }
  }
}
