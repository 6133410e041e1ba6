/*
 * Shows one tab fragment at a time in a single container, keyed by the tab's type, which serves as
 * both the cache key and the FragmentManager tag. A switch hides the current primary navigation
 * fragment, then shows the fragment for the type, taken from the cache or found by tag. If neither
 * has one, it adds a new fragment built from renderType. Marking the target as the primary
 * navigation fragment lets the next switch find what to hide.
 */
package com.alibaba.lite.search.result.view.fragment

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alibaba.lite.search.result.repository.dto.TabItemBean

class QuickFragmentManager(
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val tabItems: List<TabItemBean>? = null
) {

    /**
     * Maps tab type to fragment, filled on add or on a tag lookup after recreation, and never
     * cleared.
     */
    private val fragmentCache = mutableMapOf<String, Fragment>()


    @MainThread
    private fun switchFragment(tabItemBean :TabItemBean, fragmentSupplier: () -> Fragment) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        // 1. hide current Fragment
        val visibleFragment = fragmentManager.primaryNavigationFragment
        if (visibleFragment != null) {
            fragmentTransaction.hide(visibleFragment)
        }

        // 2. show target Fragment
        val showFragment = fragmentCache[tabItemBean.type]
            ?: tabItemBean.type?.let { tag ->
                fragmentManager.findFragmentByTag(tag)?.also { restored -> fragmentCache[tag] = restored }
            }
        if (showFragment != null) {
            fragmentTransaction.show(showFragment)
        } else {
            val newFragment = fragmentSupplier()
            if(tabItemBean.type != null){
                fragmentCache[tabItemBean.type!!] = newFragment
                fragmentTransaction.add(containerId, newFragment, tabItemBean.type)
            }
        }

        // 3. set default animation
        fragmentTransaction.setCustomAnimations(0, 0)

        // 4. reorder target Fragment
        fragmentTransaction.setPrimaryNavigationFragment(fragmentCache[tabItemBean.type])

        // 5. set FragmentTransaction mode
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

        // Commits synchronously so primaryNavigationFragment already points at the target when the
        // next switch reads it, and allows state loss so a switch after the state is saved does
        // not throw.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    fun switchToFragment(itemBean: TabItemBean) {
        switchFragment(itemBean) { createFragment(itemBean) }
    }

    /**
     * Opens the default product tab, whose "Cybert" renderType makes createFragment build a
     * ChildFragment.
     */
    fun switchFragment() {
        val itemBean = TabItemBean().apply {
            type = "productTab"
            renderType="Cybert"
            verticalProductFlag = "wapmarket"
        }
        switchFragment(itemBean) { createFragment(itemBean) }
    }

    /**
     * Any renderType other than "Cybert" throws, and for "Cybert" both type and
     * verticalProductFlag must be non-null.
     */
    private fun createFragment(tabItemBean: TabItemBean): Fragment {
        return when(tabItemBean.renderType){
            "Cybert" -> ChildFragment.newInstance(tabItemBean.url,tabItemBean.type!!,tabItemBean.verticalProductFlag!!)
            else->{
                throw IllegalArgumentException("Unknown fragment tag: ${tabItemBean.type}")
            }
        }
    }
}
