/*
 * A developer screen lists CyberDevInfo entries in a RecyclerView and lets the user switch between
 * sources and filter them. Each source button passes a list to changeData, which copies it into
 * currentFullInfos and hands it to the adapter. The search box's watcher filters currentFullInfos
 * on every text change and pushes the matches to the adapter. When the text is empty it restores
 * the full list instead, so currentFullInfos must always hold the unfiltered source.
 */
package com.alibaba.wireless.cyber.v2.preview

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.wireless.common.NotchUtils

import java.util.LinkedList

class CyberDevInfoActivity : FragmentActivity() {

    private val adapter = DevInfoAdapter()
    private lateinit var cyberDevInfosList: RecyclerView
    private lateinit var etSearch: EditText
    /**
     * Unfiltered entries of the selected source. The search filter reads it and never changes it,
     * which is what lets an empty query restore everything.
     */
    private val currentFullInfos = LinkedList<CyberDevInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_cyber_dev_info)
        if (NotchUtils.hasNotch(this)){
            NotchUtils.switchStatusBarToLight(this, Color.parseColor("#eeeeee"))
        }

        cyberDevInfosList = findViewById(R.id.list_infos)
        cyberDevInfosList.layoutManager = LinearLayoutManager(this)
        cyberDevInfosList.adapter = adapter

        // The entries are copied rather than referenced, so clear() in changeData never empties
        // the collection's own list.
        currentFullInfos.addAll(CyberDevInfoCollection.devInfo)
        adapter.update(currentFullInfos)

        // Each button replaces the current source. The registry lookups run again on every tap
        // rather than once at startup.
        findViewById<TextView>(R.id.btn_dev_info).setOnClickListener {
            changeData(CyberDevInfoCollection.devInfo)
        }
        findViewById<TextView>(R.id.btn_preset_template).setOnClickListener {
            changeData(CyberDevInfoCollection.presetTemplate)
        }

        findViewById<TextView>(R.id.btn_download_template).setOnClickListener {
            changeData(CyberDevInfoCollection.downloadTemplate)
        }

        findViewById<TextView>(R.id.btn_register_event).setOnClickListener {
            changeData(DXPreviewRegistry.getEventHandlerRegistryInfo())
        }

        findViewById<TextView>(R.id.btn_register_expression).setOnClickListener {
            changeData(DXPreviewRegistry.getDataParserRegistry())
        }

        findViewById<TextView>(R.id.btn_register_widget).setOnClickListener {
            changeData(DXPreviewRegistry.getWidgetRegistryInfo())
        }

        findViewById<TextView>(R.id.btn_register_ability).setOnClickListener {
            changeData(DXPreviewRegistry.getAtomicAbilityRegistryInfo())
        }

        findViewById<TextView>(R.id.btn_register_native_component).setOnClickListener {
            changeData(CyberDevInfoCollection.nativeComponent)
        }



        // It is fine to assign this after the click listeners: changeData, which needs etSearch,
        // can only run from a click after onCreate returns.
        etSearch = findViewById<EditText>(R.id.et_search)
        etSearch.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text builds a fresh list from the full source rather than
                // narrowing the previous result. For example, deleting a character from "abc" to
                // "ab" can bring entries back.
                if (!s.isNullOrEmpty()){
                    val list = LinkedList<CyberDevInfo>()
                    val key = s.toString().lowercase()
                    // Keep entries whose title contains the query or whose info pairs match it ignoring case
                    for (devInfo in currentFullInfos){
                        if (devInfo.title.contains(s) ||
                            devInfo.info.any { it.first.lowercase().contains(key) ||
                                                    it.second.lowercase().contains(key) }
                        ){
                            list.add(devInfo)
                        }
                    }
                    adapter.update(list)
                } else {
                    adapter.update(currentFullInfos)
                }
                // Jumps back to the top after every change so the first match is visible instead
                // of keeping the old scroll offset.
                cyberDevInfosList.scrollToPosition(0)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    fun changeData(data : LinkedList<CyberDevInfo>){
        // Clearing the query first fires onTextChanged with empty text, which briefly shows the
        // old full list before the new data replaces it. Without this, the old query would stay in
        // the box while the new list was shown unfiltered.
        etSearch.setText("")
        currentFullInfos.clear()
        currentFullInfos.addAll(data)
        // The adapter copies the list, so later changes to currentFullInfos do not reach it until
        // update is called again.
        adapter.update(currentFullInfos)
        cyberDevInfosList.scrollToPosition(0)
    }
}
