/*
 * Semi-float activity for mini search. It runs SearchConfig.init once when the class loads and
 * reports a page skip to DataTrack after creation. It also names itself without the Activity
 * suffix. Its other lifecycle overrides only delegate to the base.
 */
package com.alibaba.lite.search.minisearch

import android.os.Bundle
import com.alibaba.lite.search.config.SearchConfig
import com.alibaba.wireless.semfloat.SemiFloatActivity
import com.alibaba.wireless.ut.DataTrack
import java.util.Locale

class MiniSearchSemiFloatActivity: SemiFloatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataTrack.getInstance().pageSkip(this);
    }

    override fun finish() {
        super.finish()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getSimpleActivityName(): String? {
        val name = javaClass.simpleName
        // The suffix check ignores case, and a fixed 8 characters are removed; e.g.
        // MiniSearchSemiFloatActivity gives MiniSearchSemiFloat.
        return if (name.lowercase(Locale.getDefault()).endsWith("activity")) {
            name.substring(0, name.length - "Activity".length)
        } else name
    }

    companion object {
        /**
         * Runs once, when the class is first used, before any instance's onCreate.
         */
        init {
            SearchConfig.init()
        }
    }
}
