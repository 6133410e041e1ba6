/*
 * Requests the hot search words for an offer through ODBussiness and passes them to the search
 * navigator. It also keeps the response's topLinkUrl, which getTopLinkUrl returns as null until a
 * response with a word list arrives. Before handing the words on, it gives each word object a
 * "word" copy of its "keyword". setWord then runs from a Runnable posted through Handler_ rather
 * than inside the network callback.
 */
package com.alibaba.wireless.detail_dx.titlebar.hotwords;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.utils.ODBussiness;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.title.ODSearchNavigator;

/**
 * The hot search words of the shop that sells the offer, shown in turn in the legacy detail
 * page's search box; topLinkUrl is the search page its search button opens.
 */
public class HotWordsHolder {
    private final ODSearchNavigator searchNavigator;
    private String topLinkUrl;

    public HotWordsHolder(ODSearchNavigator searchNavigator) {
        this.searchNavigator = searchNavigator;
    }

    public String getTopLinkUrl() {
        return topLinkUrl;
    }

    public void sendHotWordRequest(String offerId) {
        ODBussiness.sendHotWordRequest(offerId, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult result) {
                // A failed or unexpected result is ignored, and topLinkUrl keeps its earlier
                // value.
                if (result == null || !(result.getData() instanceof POJOResponse)) {
                    return;
                }
                JSONObject data = ((POJOResponse) result.getData()).getData();
                final JSONArray words = data == null ? null : data.getJSONArray("hotKeyWordList");
                // Without data or a hotKeyWordList nothing changes.
                if (data == null || words == null) {
                    return;
                }
                topLinkUrl = data.getString("topLinkUrl");
                for (int i = 0; i < words.size(); i++) {
                    // Writes "word" into the same objects the navigator receives, so they carry
                    // both keys.
                    JSONObject word = words.getJSONObject(i);
                    word.put("word", word.getString("keyword"));
                }
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // With no navigator the words are dropped, though topLinkUrl has already
                        // been kept.
                        if (searchNavigator != null) {
                            searchNavigator.setWord(words);
                        }
                    }
                });
            }

            @Override
            public void onProgress(String desc, int progress, int total) {
            }
        });
    }
}
