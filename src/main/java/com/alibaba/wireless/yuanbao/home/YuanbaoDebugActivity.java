/*
 * Debug panel that shows a template id passed in the launching intent, reads cached template data
 * and chat info from a ContainerCache, and lists any traceId and chatSessionId it finds in a text
 * view. onCreate inflates the layout before initView looks up views, so initView must run after
 * setContentView. The protocol and data rows each launch a separate debug activity by action name
 * within this app's package; they differ only in the KEY_TYPE and KEY_TITLE extras. Tapping the
 * summary copies it, the log button navigates by traceId when one exists, and onDestroy clears the
 * cache bucket.
 */
package com.alibaba.wireless.yuanbao.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.container.cache.ContainerCache;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.roc.debug.JsonFormatUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

public class YuanbaoDebugActivity extends AlibabaBaseLibActivity {

    public static final String KEY_TEMPLATE_ID = "KEY_TEMPLATE_ID";
    public static final String KEY_DINAMIC_PROTOCOL = "DINAMIC_PROTOCOL";
    public static final String KEY_DINAMIC_DATA = "DINAMIC_DATA";
    public static final String KEY_DINAMIC_DEBUG_INFO = "DINAMIC_DEBUG_INFO";

    public static final String KEY_CHAT_INFO = "YUANBAO_CHAT_INFO";


    private AlibabaTitleBarView mTitleBar;

    private TextView mTemplateIDTv;
    private TextView mProtocolTv;
    private TextView mDataTv;

    private TextView mCoreContent;

    /**
     * Both cached values are read from this one cache, named by KEY_DINAMIC_DEBUG_INFO, with
     * KEY_DINAMIC_DATA and KEY_CHAT_INFO as entry keys.
     */
    private final ContainerCache mCache = new ContainerCache(KEY_DINAMIC_DEBUG_INFO);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuanbao_debug_panel_layout);
        initView();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle("AI源宝彩蛋");
        mTemplateIDTv = findViewById(R.id.template_id);
        mTemplateIDTv.setText(getIntent().getStringExtra(KEY_TEMPLATE_ID));
        mProtocolTv = findViewById(R.id.protocol_tv);
        mProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.alibaba.android.roc.debug.activity");
                intent.putExtra("KEY_TYPE", "protocol");
                intent.putExtra("KEY_TITLE","协议数据");
                // NEW_TASK is set because the start goes through the application context rather
                // than this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(AppUtil.getPackageName());
                AppUtil.getApplication().startActivity(intent);
            }
        });
        mDataTv = findViewById(R.id.data_tv);
        mDataTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.alibaba.android.roc.debug.activity");
                intent.putExtra("KEY_TYPE", "data");
                intent.putExtra("KEY_TITLE","业务数据");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(AppUtil.getPackageName());
                AppUtil.getApplication().startActivity(intent);
            }
        });

        mCoreContent = findViewById(R.id.tv_core_content);

        // The cached entry is cast to String and formatted before parsing; when parseObject gives
        // null, the fallback below supplies an empty object so containsKey and getString never run
        // on null.
        final String data = (String) mCache.getAsObject(KEY_DINAMIC_DATA);
        final String formattedData = JsonFormatUtil.formatJson(data);
        StringBuffer sb = new StringBuffer();
        final JSONObject parsedData = JSONObject.parseObject(formattedData);
        // Final so the tv_log listener can capture it; that listener checks the traceId parsed
        // here at creation time, not a later cache value.
        final JSONObject jsonObject = parsedData != null ? parsedData : new JSONObject();
        if (jsonObject.containsKey("traceId")) {
            sb.append("traceId: " + (String) jsonObject.get("traceId"));
            sb.append("\n\n");
        }

        // Chat info is parsed without formatting; a null result or a missing chatSessionId just
        // omits that line, so the summary can end up empty.
        final JSONObject chatInfo = JSONObject.parseObject((String) mCache.getAsObject(KEY_CHAT_INFO));
        if (chatInfo != null && chatInfo.containsKey("chatSessionId")) {
            sb.append("chatSessionId: " + (String) chatInfo.get("chatSessionId"));
            sb.append("\n\n");
        }


        mCoreContent.setText(sb.toString());
        mCoreContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies exactly what is shown, for example "traceId: abc\n\nchatSessionId:
                // xyz\n\n".
                copyText(mCoreContent.getText().toString());
            }
        });

        findViewById(R.id.tv_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty traceId shows a toast instead of navigating.
                if (!TextUtils.isEmpty(jsonObject.getString("traceId"))) {
                    Navn.from().to(Uri.parse("https://trace-console.example/tracing/chat?id=" + jsonObject.getString("traceId")));

                } else {
                    ToastUtil.showToast("组件traceId为空");
                }

            }
        });

    }

    private void copyText(String text) {
        ClipboardManager clipboard = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        // The toast is shown only when the clipboard service was obtained.
        if (clipboard != null) {
            clipboard.setText(text);
            ToastUtil.showToast("文本已复制");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new ContainerCache is built with the same KEY_DINAMIC_DEBUG_INFO name as mCache, and
        // clear() is called on it.
        final ContainerCache containerCache = new ContainerCache(KEY_DINAMIC_DEBUG_INFO);
        containerCache.clear();
    }
}
