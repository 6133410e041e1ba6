/*
 * Inflater that resolves unqualified XML tags by trying android.widget, android.webkit and
 * android.app in that order. If none of them matches, it falls back to the base class.
 */
package com.alibaba.wireless.cyber.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

class CyberLayoutInflater(context: Context): LayoutInflater(context) {

  /**
   * Returns the same subclass, so cloned inflaters keep the prefix lookup.
   */
  override fun cloneInContext(newContext: Context): LayoutInflater {
    return CyberLayoutInflater(newContext)
  }
  @Throws(ClassNotFoundException::class)
  override fun onCreateView(name: String, attrs: AttributeSet): View {
    for (prefix in sClassPrefixList) {
      try {
        val view = createView(name, prefix, attrs)
        if (view != null) {
          return view
        }
      } catch (e: ClassNotFoundException) {
        // In this case we want to let the base class take a crack
        // at it.
      }
    }

    return super.onCreateView(name, attrs)
  }

  companion object {
    private val sClassPrefixList = arrayOf(
      "android.widget.",
      "android.webkit.",
      "android.app."
    )
  }
}
