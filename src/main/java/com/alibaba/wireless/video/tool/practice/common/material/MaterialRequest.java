/*
 * Sends gateway calls for the categories and materials of a material type, and downloads material
 * resources into the app cache. Gateway calls go through the private request helper, which unwraps
 * the POJOResponse payload and posts either onData or onFail to the main thread through Handler_.
 * requestMaterialDetail is a thin layer over requestFiles. requestFiles builds one downloader
 * request with one Item per link and collects each finished file's path in a shared map. When the
 * downloader reports the end, the map is handed over only if every link got a path.
 */
package com.alibaba.wireless.video.tool.practice.common.material;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.Handler_;
import com.taobao.downloader.Configuration;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.adapter.ThreadImpl;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video tools' material source: the categories of a material type and a category's materials
 * come from the gateway (their "model"), a material's resource is downloaded into the app's cache.
 * Answers arrive on the main thread.
 */
public class MaterialRequest {
    /**
     * Gateway names for the two list calls; api() pairs each one with version "1.0".
     */
    public static final String API_CATEGORY = "mtop.alibaba.wireless.videotool.material.category";
    public static final String API_LIST = "mtop.alibaba.wireless.videotool.material.list";

    public interface IMaterialDetailListener {
        void onRequestStart();

        void onRequestCanceled();

        void onRequestComplete(boolean result, String resPath);
    }

    /**
     * Used only to locate the cache folder for downloads.
     */
    private final Context mContext;

    public MaterialRequest(Context context) {
        mContext = context;
    }

    /**
     * Returns the category names in the same order as the beans; an empty list gives an empty
     * list.
     */
    public static List<String> getTitleList(List<MaterialCategoryBean> list) {
        List<String> titles = new ArrayList<>();
        for (MaterialCategoryBean bean : list) {
            titles.add(bean.getName());
        }
        return titles;
    }

    public void requestCategoryData(int materialType, ICategoryListListener listener) {
        MtopApi api = api(API_CATEGORY);
        api.put("materialType", materialType);
        request(api, new Answer() {
            @Override
            public void onData(JSONObject data) {
                // A payload without a "model" array yields an empty list rather than null, so the
                // listener always gets a list.
                JSONArray model = data.getJSONArray("model");
                listener.onSuccess(model == null ? new ArrayList<>() : model.toJavaList(MaterialCategoryBean.class));
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                listener.onFail(errorCode, errorMsg);
            }
        });
    }

    public void requestListData(int page, int pageSize, long categoryId, int materialType, IMaterialListListener listener) {
        MtopApi api = api(API_LIST);
        api.put("page", page);
        api.put("pageSize", pageSize);
        api.put("categoryId", categoryId);
        api.put("materialType", materialType);
        request(api, new Answer() {
            @Override
            public void onData(JSONObject data) {
                // The whole payload object, not just one field, is mapped onto MaterialListBean.
                listener.onSuccess(data.toJavaObject(MaterialListBean.class));
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                listener.onFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * Downloads the material's resource once into the cache folder "material"; the answer gives its
     * local path. A material without a resource fails.
     */
    public void requestMaterialDetail(MaterialDetail detail, IMaterialDetailListener listener) {
        // Start is reported before the link is checked, so a material without a link still sees
        // onRequestStart followed by onRequestComplete(false, null).
        listener.onRequestStart();
        String url = detail.getResourceUrl();
        if (url == null || url.isEmpty()) {
            listener.onRequestComplete(false, null);
            return;
        }
        // A null map means the download failed, which gives (false, null); otherwise the path
        // stored under this link is passed on.
        requestFiles(Collections.singletonList(url), paths -> listener.onRequestComplete(paths != null, paths == null ? null : paths.get(url)));
    }

    public interface IFilesListener {
        /** The local path of each file by its link, or null when one of them could not be had. */
        void onFilesComplete(Map<String, String> pathsByUrl);
    }

    /** Downloads the files (each once) into the cache folder "material"; answers on the main thread. */
    public void requestFiles(List<String> urls, IFilesListener listener) {
        // The downloader's executor is a static setting; one is filled in only if none was set
        // before.
        if (Configuration.threadExecutor == null) {
            Configuration.threadExecutor = new ThreadImpl();
        }
        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "videotool";
        request.downloadParam.useCache = true;
        // All files go to <cacheDir>/material.
        request.downloadParam.fileStorePath = new File(mContext.getCacheDir(), "material").getAbsolutePath();
        for (String url : urls) {
            Item item = new Item();
            item.url = url;
            // The file name comes from the link's hash, so the same link always maps to the same
            // name. For example, hashCode 255 gives "material_ff", and a negative hash gives eight
            // hex digits because toHexString treats the value as unsigned.
            item.name = "material_" + Integer.toHexString(url.hashCode());
            request.downloadList.add(item);
        }
        // Filled by onDownloadFinish as each file ends and read once in onFinish.
        Map<String, String> paths = new ConcurrentHashMap<>();
        Downloader.getInstance().download(request, new DownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadError(String errorUrl, int errorCode, String errorMsg) {
            }

            @Override
            public void onDownloadStateChange(String url, boolean isDownloading) {
            }

            @Override
            public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
            }

            @Override
            public void onDownloadFinish(String url, String path) {
                paths.put(url, path);
            }

            @Override
            public void onFinish(boolean allSuccess) {
                // Both conditions are needed. For example, with links [a, b] where only a
                // finished, the key set lacks b, so complete is false even if allSuccess were
                // true. A link listed twice still passes, because containsAll only needs it once.
                boolean complete = allSuccess && paths.keySet().containsAll(urls);
                // Whatever thread onFinish runs on, the listener is called on the main thread.
                Handler_.getInstance().post(() -> listener.onFilesComplete(complete ? paths : null));
            }
        });
    }

    private static MtopApi api(String name) {
        MtopApi api = new MtopApi();
        api.API_NAME = name;
        api.VERSION = "1.0";
        return api;
    }

    private interface Answer {
        void onData(JSONObject data);

        void onFail(String errorCode, String errorMsg);
    }

    /**
     * Runs the call asynchronously and delivers exactly one of onData or onFail on the main
     * thread.
     */
    private static void request(MtopApi api, Answer answer) {
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(new NetRequest(api, POJOResponse.class), new NetDataListener() {
            @Override
            public void onDataArrive(NetResult result) {
                // Data is non-null only for an existing, API-successful result whose payload is a
                // POJOResponse; every other case becomes a failure.
                JSONObject data = result != null && result.isApiSuccess() && result.getData() instanceof POJOResponse
                        ? ((POJOResponse) result.getData()).getData() : null;
                Handler_.getInstance().post(() -> {
                    if (data == null) {
                        // With no result at all, both the error code and the message are null.
                        answer.onFail(result == null ? null : result.errCode, result == null ? null : result.errDescription);
                    } else {
                        answer.onData(data);
                    }
                });
            }

            @Override
            public void onProgress(String desc, int size, int total) {
            }
        });
    }
}
