/*
 * Shows a preview from a mock-data URL passed in the previewInfo extra. onCreate inflates the
 * layout and binds the container before the download starts, because rendering later appends into
 * it. The JSON array is fetched on a worker thread and handed back to the main thread. There it
 * becomes a DXPreviewProtocol on this activity's CyberContext, and the "root" node is rendered. A
 * missing extra or any thrown error finishes the activity at once, but an empty or failed download
 * leaves it open with nothing rendered.
 */
package com.alibaba.wireless.cyber.v2.preview

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.lite.R
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.common.NotchUtils
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.taobao.android.dinamicx.template.download.HttpDownloader
import java.util.concurrent.Executors

class DXPreviewActivity: AlibabaBaseLibActivity() {

    /**
     * This is set in onCreate before any download starts, so render can rely on it.
     */
    lateinit var container: LinearLayout
    /**
     * Each activity instance has its own context; the protocol and root view are set on it only
     * after the download succeeds.
     */
    val cyberContext: CyberContext = CyberContext("preview")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (NotchUtils.hasNotch(this)) {
            NotchUtils.switchStatusBarToLight(this, Color.parseColor("#eeeeee"))
        }
        setContentView(R.layout.layout_dx_preview)

        container = findViewById(R.id.preview_container)
        val intent = getIntent()
        updateData(intent)
    }

    private fun updateData(intent: Intent) {
        try {
            val previewInfo = intent.getStringExtra("previewInfo")
            if (!TextUtils.isEmpty(previewInfo)) {
                // The !! cannot fail here because isEmpty already rejected null.
                downLoadMockData(previewInfo!!)
            } else {
                finish()
            }
        } catch (e: Throwable) {
            finish()
            e.printStackTrace()
        }
    }

    private fun downLoadMockData(url: String) {
        // A new single-thread executor is made for each call; shutdown right after the task is
        // submitted lets that task finish and then frees the thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(object : Runnable{

            override fun run() {
                val mockData = doInBackground(url)
                // The worker thread builds the Runnable, but the main thread runs it, because
                // applyMockData touches views.
                runOnUiThread(onPostExecute(mockData))
            }

            private fun onPostExecute(mockData: JSONArray?): Runnable {
                val activity = this@DXPreviewActivity
                return Runnable { applyMockData(mockData, activity) }
            }

            private fun doInBackground(vararg params: String): JSONArray? {
                try {
                    val httpDownloader = HttpDownloader()
                    val url = params[0]
                    // A null download result, or a body that is not a JSON array, ends in null;
                    // the exception in the second case is caught below.
                    val jsonStr = httpDownloader.download(url)?.toString(Charsets.UTF_8)
                    return if (jsonStr != null) JSON.parseArray(jsonStr) else null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
        })
        executor.shutdown()
    }

    private fun applyMockData(mockData: JSONArray?, activity: DXPreviewActivity) {
        // A null or empty array renders nothing, and the activity stays open.
        if (mockData != null  && mockData.size > 0) {
            val protocol = DXPreviewProtocol(mockData)
            activity.cyberContext.protocol = protocol
            activity.render()
        }
    }

    /**
     * Renders only when the protocol's structure has a "root" node with a non-null type; only a
     * SUCCESS result is stored as cyberRoot and shown.
     */
    fun render() {
        val root = "root"
        val node = cyberContext.protocol?.structure?.get(root)
        val name = node?.type
        if (name != null) {
            val result = cyberContext.containerRenderer.render(root, this)
            if (result.state == ViewResultState.SUCCESS) {
                cyberContext.cyberRoot = result.view
                // The view is appended full width with wrapped height, so each successful call
                // adds another view.
                container.addView(result.view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
