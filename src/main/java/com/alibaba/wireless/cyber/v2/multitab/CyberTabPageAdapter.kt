/*
 * Feeds ViewPager2 pages from a list of Tab objects parsed out of incoming JSON. update rebuilds
 * that list when the tabs array differs from the one last stored, notifies the pager and records
 * the context's protocol. createFragment then asks the sub-page factory for each page, choosing
 * the protocol-based overload for the selected tab, and remembers every fragment weakly by
 * position. getFragment reads it back and returns null once it is gone. tabs must be filled by
 * update before the pager asks for pages, since every lookup indexes tabs directly.
 */
package com.alibaba.wireless.cyber.v2.multitab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.model.Tab
import com.alibaba.wireless.dpl.component.tab.PageAdapter

import java.lang.ref.WeakReference

open class CyberTabPageAdapter(
    val fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val subPageFactory: CyberTabSubPageFactory
) : PageAdapter(fragmentManager, lifecycle), ICyberTabPageAdapter {
    val tabs: ArrayList<Tab> = ArrayList()
    var tabsOrigin: JSONArray? = null
    /**
     * Entries are weak, so a fragment that has been collected gives null; creating the same
     * position again overwrites the entry.
     */
    private val fragmentCache = mutableMapOf<Int, WeakReference<Fragment>>()


    /**
     * Set on every update call; while non-null, the selected tab is built from this protocol
     * instead of from its scene and defaultSceneName.
     */
    var defaultProtocol: Protocol? = null

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        // With three tabs where only the second is selected, position 1 uses the protocol overload
        // and positions 0 and 2 use the scene overload, told apart by the argument types passed.
        return if (defaultProtocol != null && tabs[position].isSelected) {
            subPageFactory.createSubPage(
                position,
                tabs[position].biz,
                tabs[position].subBiz,
                tabs[position].scene,
                tabs[position].param,
                defaultProtocol,
                tabs[position].subProtocolRoot
            )
        } else {
            subPageFactory.createSubPage(
                position,
                tabs[position].biz,
                tabs[position].subBiz,
                tabs[position].scene,
                tabs[position].param,
                tabs[position].defaultSceneName,
                tabs[position].isRenderData
            )
        }.also {
            onFragmentCreated(position, it)
        }
    }

    open fun onFragmentCreated(position: Int, fragment: Fragment) {
        fragmentCache[position] = WeakReference(fragment)
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the title hash, so a tab keeps its id across rebuilds as long as its title
        // is unchanged.
        return tabs[position].title.hashCode().toLong()
    }

    override fun getPageTitle(position: Int): String {
        return tabs.get(position).title
    }

    open fun update(cyberContext: CyberContext, data: JSONObject?) {
        // Nested form data.cyberTab.tabs, compared with the previously stored array so unchanged
        // input skips the rebuild.
        if (data?.containsKey("cyberTab") == true && data.getJSONObject("cyberTab")?.getJSONArray("tabs") != null && data.getJSONObject(
                "cyberTab"
            )?.getJSONArray("tabs") != tabsOrigin
        ) {
            tabs.clear()
            tabsOrigin = data.getJSONObject("cyberTab")?.getJSONArray("tabs")
            tabsOrigin?.forEach {
                if (it is JSONObject) {
                    // Entries that are not JSON objects are skipped, so tabs can be shorter than
                    // the source array.
                    tabs.add(it.toJavaObject(Tab::class.java))
                }
            }
            notifyDataSetChanged()
            defaultProtocol = cyberContext.protocol
            // This branch returns early, which is why the protocol is also assigned just above.
            return
        }

        // Reached when the nested array is absent or unchanged; a top-level tabs array is used
        // instead.
        if (data?.get("tabs") is JSONArray && data.getJSONArray("tabs") != tabsOrigin) {
            tabs.clear()
            tabsOrigin = data.getJSONArray("tabs")
            tabsOrigin?.forEach {
                if (it is JSONObject) {
                    tabs.add(it.toJavaObject(Tab::class.java))
                }
            }
            notifyDataSetChanged()
        }
        // Runs even when nothing was rebuilt, including for null data.
        defaultProtocol = cyberContext.protocol
    }

    override fun getFragment(position: Int): Fragment? {
        return fragmentCache[position]?.get()
    }
}
