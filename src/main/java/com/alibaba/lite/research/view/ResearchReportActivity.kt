/*
 * Shows a report page by downloading a text document over HTTP and rendering it as HTML. onCreate
 * starts an IO coroutine that calls fetchHtmlData, then switches to the main thread to load the
 * result into the web view. The job is kept so that onDestroy can cancel it. fetchHtmlData returns
 * null on any non-200 status or error, and in that case the web view is left empty.
 */
package com.alibaba.lite.research.view

import android.os.Bundle
import com.alibaba.lite.R
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.windvane.web.AliWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ResearchReportActivity : AlibabaBaseLibActivity() {
    /**
     * This is assigned in onCreate before the load starts; lateinit throws if it is read earlier.
     */
    lateinit var testWebview: AliWebView
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_research_result_activity)
        testWebview = findViewById<AliWebView>(R.id.test_web_view)
        // The scope is not tied to the activity, so stopping this work depends on loadJob being
        // cancelled in onDestroy.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            // The setting lite.researchReportUrl points the read at another store (this machine's).
            val url = System.getProperty("lite.researchReportUrl", "https://report-storage.example/test/report.text?x-oss-date=20250812T091845Z&x-oss-expires=86399&x-oss-signature-version=OSS4-HMAC-SHA256&x-oss-credential=YOUR_ACCESS_KEY_ID%2F20250812%2Fcn-beijing%2Foss%2Faliyun_v4_request&x-oss-signature=YOUR_SIGNATURE")
            val htmlData = fetchHtmlData(url)
            withContext(Dispatchers.Main) {
                htmlData?.let {
                    // Giving a base URL lets relative links and resources in the fetched HTML
                    // resolve against that origin.
                    testWebview.loadDataWithBaseURL(
                        "https://researchreport.example/", // baseUrl
                        it, // html 数据
                        "text/html",           // mimeType
                        "UTF-8",               // encoding
                        null                   // historyUrl
                    )

                }
            }
        }
    }

    override fun onDestroy() {
        loadJob?.cancel()
        loadJob = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun fetchHtmlData(urlString: String): String? {
        var htmlData: String? = null
        var connection: HttpURLConnection? = null
        try {
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // An unreachable host fails after 5 seconds of connecting, and each stalled read fails
            // after 5 seconds.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // The stream is decoded with the platform default charset, which on Android is
                // UTF-8.
                val bufferedReader = BufferedReader(InputStreamReader(connection.inputStream))
                // The lines are joined with the line breaks between them; use closes the reader on
                // every path.
                htmlData = bufferedReader.use { it.readLines().joinToString("\n") }
            }
        } catch (e: Exception) {
            // Errors such as a malformed url, a timeout or a refused connection are only logged,
            // and the method returns null.
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        return htmlData
    }


}
