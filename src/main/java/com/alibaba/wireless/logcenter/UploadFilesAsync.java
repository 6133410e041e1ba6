/*
 * Sends a map of file names to file contents as one POST upload tied to a suggestion id, started
 * from an AsyncTask background thread. doInBackground passes the first map and a listener to
 * setRequest. setRequest splits the map into two lists, builds the request and hands it to
 * NetService for an asynchronous call. When data arrives, the listener only logs the returned
 * model. The task returns null right away, so onPostExecute receives null.
 */
package com.alibaba.wireless.logcenter;

import android.os.AsyncTask;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.logcenter.mtop.UploadFilesRequest;
import com.alibaba.wireless.logcenter.mtop.UploadFilesResponse;
import com.alibaba.wireless.logcenter.mtop.UploadFilesResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.V5RequestListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadFilesAsync extends AsyncTask<Map<String, String>, String, String> {

    private static final String TAG = "UploadFilesAsync";

    private long mSuggestionId;

    public UploadFilesAsync(long suggestionId){
        mSuggestionId = suggestionId;
    }

    @Override
    protected String doInBackground(Map<String, String>... maps) {
        // Only maps[0] is read, so further maps are ignored, and executing with no argument would
        // throw ArrayIndexOutOfBoundsException.
        setRequest(maps[0], new V5RequestListener2<UploadFilesResponseData>() {

            @Override
            public void onUIDataArrive(Object tag, UploadFilesResponseData data) {
                if(data != null) {
                    Log.d(TAG, "onUIDataArrive, model: "+data.getModel());
                }
            }

            @Override
            public void onUINoData() {

            }

            @Override
            public void onUINoNet() {

            }

            @Override
            public void onUIProgress(Object tag, String mode, int progress, int count) {

            }
        });
        // The network call is asynchronous, so this return happens before any response arrives.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    private void setRequest(Map<String, String> maps, NetDataListener listener) {
        UploadFilesRequest request = new UploadFilesRequest();
        List<String> name = new ArrayList<String>();
        List<String> data = new ArrayList<String>();
        request.setSuggestionId(mSuggestionId);
        // Both lists are filled in one pass, so index i in each list refers to the same entry,
        // e.g. {"a.log":"x"} gives ["a.log"] and ["x"].
        for (Map.Entry<String, String> entry: maps.entrySet()){
            name.add(entry.getKey());
            data.add(entry.getValue());
        }
        request.setFileNameList(name);
        request.setFileContentList(data);
        NetRequest netRequest = new NetRequest(request, UploadFilesResponse.class);
        netRequest.setMethodPost(true);

        ((NetService) ServiceManager.get(NetService.class)).asynConnect(netRequest, listener);
    }
}
