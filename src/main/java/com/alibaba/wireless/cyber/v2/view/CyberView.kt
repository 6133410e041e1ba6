/*
 * Lifecycle contract for cyber views, plus a depth-first lookup for the view whose R.id.cyber_node
 * tag equals a node id. The search begins at the implementing object only if it is a View, and
 * otherwise returns null.
 */
package com.alibaba.wireless.cyber.v2.view

import android.view.View
import android.view.ViewGroup
import com.alibaba.lite.R

interface CyberView {
    fun findNodeById(id: String): View? {
        if (this is View) {
            return findNodeById(this, id)
        }
        return null
    }

    fun onCreate()
    fun onDestroy()
    fun onPause()
    fun onResume()

    private fun findNodeById(v: View, id: String): View? {
        val tag = v.getTag(R.id.cyber_node)
        if (tag == id) {
            return v
        }

        if (v is ViewGroup) {
            val viewGroup = v
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                // Recurses only into children that are ViewGroups, so a leaf child whose tag
                // matches is never returned.
                if (viewGroup.getChildAt(i) is ViewGroup) {
                    val viewChild = viewGroup.getChildAt(i)
                    val view = findNodeById(viewChild, id)
                    if (view != null) {
                        return view
                    }
                }
            }
        }
        return null
    }
}
