package com.alibaba.lite.dialog.lightoff.other;

import androidx.viewpager.widget.ViewPager;

/**
 * Simple listener to be notified for page selections. You may
 * only override the methods you are interested in. The first settled
 * {@link #onPageScrolled(int, float, int) onPageScrolled()} call is
 * reported through {@link #onPageSelected(int) onPageSelected()}.
 */
public class SimpleOnPageChangeListener implements ViewPager.OnPageChangeListener {
  /**
   * Becomes false once a settled scroll has been forwarded, so later scrolls never report a
   * selection from here.
   */
  Boolean first = true;
  /**
   * This method will be invoked when the current page is scrolled, either as part
   * of a programmatically initiated smooth scroll or a user initiated touch scroll.
   *
   * The first call with no offset is forwarded to {@link #onPageSelected(int) onPageSelected()}.
   */
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Only a call with zero offset counts as settled; a first call mid-scroll leaves the flag set
    // and waits.
    if (first && positionOffset == 0 &&
      positionOffsetPixels == 0) {
      onPageSelected(position);
      first = false;
    }
  }

  /**
   * This method will be invoked when a new page becomes selected. Animation is not
   * necessarily complete.
   */
  public void onPageSelected(int position) { }

  @Override
  public void onPageScrollStateChanged(int state) { }

}
