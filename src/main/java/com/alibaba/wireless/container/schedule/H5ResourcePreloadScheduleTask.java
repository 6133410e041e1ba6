/*
 * Builds a scheduler task that fires on type-0 trigger points. It fetches a list of CDN URLs from
 * a server API and puts the downloaded text of each URL into ResourceCache. run calls
 * sendResourceRequest, which uses NetService.syncConnect and so blocks the thread that runs the
 * task. The response's data.cdnList field holds a JSON array encoded as a string. That array is
 * parsed into a list and handed to the ContainerResourceMgr from the lite dialog download package,
 * which is a different class from the container's manager of the same name, together with a
 * ContentConverter.
 */
package com.alibaba.wireless.container.schedule;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.dialog.lightoff.utils.download.ContainerResourceMgr;
import com.alibaba.lite.dialog.lightoff.utils.download.IResListDownloadListener;
import com.alibaba.lite.dialog.lightoff.utils.download.converter.ContentConverter;
import com.alibaba.wireless.container.windvane.preload.request.H5ResourcePreloadRequest;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.schedule.matcher.ITriggerPointMatcher;
import com.alibaba.wireless.schedule.task.BaseTask;
import com.alibaba.wireless.schedule.task.ScheduleRunnable;
import com.alibaba.wireless.schedule.trigger.TriggerPoint;
import com.alibaba.wireless.windvane.pagecache.intercept.cache.ResourceCache;

import java.util.List;
import java.util.Map;

/*
 * 调用接口获取资源列表，然后预拉取资源到内存中，加速离线资源的加载
 */
public class H5ResourcePreloadScheduleTask extends BaseTask {


    public H5ResourcePreloadScheduleTask(ScheduleRunnable runnable, ITriggerPointMatcher defaultPoint) {
        super(runnable, defaultPoint);
    }

    public static H5ResourcePreloadScheduleTask build() {

        final ScheduleRunnable runnable = new ScheduleRunnable() {
            @Override
            public void run(TriggerPoint triggerPoint) {
                sendResourceRequest();
            }
            @Override
            public String getTaskName() {
                return "H5ResourcePreloadTask";
            }
        };

        final ITriggerPointMatcher matcher = new ITriggerPointMatcher() {
            @Override
            public boolean match(TriggerPoint triggerPoint) {
                return triggerPoint.getType() == 0;
            }
        };

        return new H5ResourcePreloadScheduleTask(runnable, matcher);
    }

    /**
     * Each failure ends the method quietly: a null or failed result, a parse error, or an empty
     * list leads to no download and no cache change.
     */
    private static void sendResourceRequest() {
        H5ResourcePreloadRequest apiRequest = new H5ResourcePreloadRequest();
        // Requesting JSONObject here is what makes the cast of getData below hold.
        NetRequest request = new NetRequest(apiRequest, JSONObject.class);
        NetService netService = ServiceManager.get(NetService.class);
        NetResult netResult = netService.syncConnect(request);
        if(netResult != null && netResult.isApiSuccess()){
            JSONObject data = (JSONObject) netResult.getData();
            List<String> cdnList = null;
            try{
                // If "data" is missing, resultDataObj is null and the next line throws. The catch
                // logs it and leaves cdnList null.
                JSONObject resultDataObj = data.getJSONObject("data"); // 接口返回查到的Cdn列表
                String cdnListJsonString = resultDataObj.getString("cdnList");
                // The field is a string that must itself be JSON; for example, a string holding a
                // one-element array of URLs parses to a one-element list.
                cdnList = JSONArray.parseArray(cdnListJsonString, String.class);
            }catch (Exception e){
                Log.e("H5ResourcePreload", e.getMessage());
            }
            if(cdnList != null && !cdnList.isEmpty()){
                // 接口数据解析正常，开始下载此CDN列表上的文件
                ContainerResourceMgr.getInstance().downloadResourceList(cdnList,
                    new IResListDownloadListener<String>() {
                    @Override
                    public void onResourceListDownload(Map<String, String> resList) {}

                    @Override
                    public void onResourceListConverted(Map<String, String> resList) {
                        if(resList != null){
                            for(String cdnUrl : resList.keySet()){
                                String content = resList.get(cdnUrl);
                                // 将CDN地址和对应的内存中的内容存放到缓存中
                                if (TextUtils.isEmpty(content)) {
                                    continue;
                                }
                                ResourceCache.getInstance().putRes(cdnUrl, content);
                            }
                        }
                    }
                }, new ContentConverter(), true);
            }
        }
    }
}
