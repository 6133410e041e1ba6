/*
 * Keeps the theme state for the views to observe: light or dark mode, the background color and a
 * connect flag. It also holds fixed header dimensions that the companion object computes once.
 */
package com.alibaba.lite.search.result.viewmodel

import android.graphics.Color

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.lite.search.common.DpConstants
import com.alibaba.wireless.util.DisplayUtil

class ThemeViewModel(private val tabCode: String) : ViewModel() {
    // true:light; false:dark
    private val _isLight = MutableLiveData<Boolean>()
    val isLight: LiveData<Boolean> = _isLight

    private val _backgroundColor = MutableLiveData<Int>()
    val backgroundColor: LiveData<Int> = _backgroundColor

    private val _isConnect = MutableLiveData<Boolean>()
    val isConnect: LiveData<Boolean> = _isConnect

    /**
     * initTheme and initAITheme differ only in the background constant; each one forces the light
     * theme and sets connect to true.
     */
    fun initTheme() {
        lightTheme()
        _isConnect.value = true
        updateBackground(lightBackgroundColr)
    }

    fun initAITheme() {
        lightTheme()
        _isConnect.value = true
        updateBackground(aiLightBackgroundColr)
    }

    fun lightTheme() {
        _isLight.value = true
    }

    fun darkTheme() {
        _isLight.value = false
    }

    fun updateBackground(color: Int) {
        _backgroundColor.value = color
    }

    fun updateConnect(isConnect: Boolean) {
        _isConnect.value = isConnect
    }

    companion object {
        /**
         * Read once when the companion is first used, so later changes to the status bar height
         * are not seen.
         */
        val statusBarHeight: Int = DisplayUtil.getStatusBarHeight()
        val quickBarHeight: Int = DpConstants.dp34
        val searchBoxContentHeight: Int = DpConstants.dp36
        val searchBoxPadding: Int = DpConstants.dp4
        /**
         * The search box content plus padding above and below it; for example, content 36 and
         * padding 4 give 44 in the same units.
         */
        val titleBarHeight: Int = searchBoxContentHeight + (searchBoxPadding * 2)
        val filterBarHeight: Int = DpConstants.dp42
        val lightBackgroundColr: Int = Color.parseColor("#FFFFFF")
        val aiLightBackgroundColr: Int = Color.parseColor("#FFFFFF")
        /**
         * Sum of the four bars stacked at the top of the page, status bar included.
         */
        val commonHeaderHeight: Int = statusBarHeight + quickBarHeight + titleBarHeight + filterBarHeight
    }
}
