/*
 * Singleton that pairs one DataSource per channel name with any number of ViewModels on that
 * channel, wiring each view model's callback into the matching source. Either side may register
 * first: view models wait in viewModelMap until their source arrives, and a new source attaches
 * the callbacks of view models already waiting. Reads of current data and clear requests are
 * routed to the source by channel name.
 */
package com.alibaba.wireless.container.msgsync;

import com.alibaba.wireless.container.msgsync.model.MessageData;
import com.alibaba.wireless.core.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MsgSyncManager {
    private static final String TAG = "MsgSyncManager";
    public static final String CHANNEL_WORKBENCH_DISCOUNT = "workbench-discount";
    public static final String CHANNEL_WORKBENCH_FEEDS = "workbench-feeds";
    public static final String CHANNEL_WORKBENCH_TOOLS = "workbench-tools";


    /**
     * Keyed by DataSource.channelName. ConcurrentHashMap rejects null keys, so a source or view
     * model with a null channel name throws on lookup.
     */
    private Map<String, DataSource> dataSourceMap = new ConcurrentHashMap<>();
    private Map<String, List<ViewModel>> viewModelMap = new ConcurrentHashMap<>();


    private MsgSyncManager() {

    }

    private static MsgSyncManager instance = new MsgSyncManager();

    public static MsgSyncManager getInstance() {
        return instance;
    }


    public void registerDataSource(DataSource dataSource){
        if(dataSource == null){
            return;
        }
        // The first source for a channel wins; later ones are logged and dropped, and their
        // callbacks never attach.
        if(dataSourceMap.get(dataSource.channelName) != null){
            Log.i(TAG,"请勿重复注册dataSource");
            return;
        }
        dataSourceMap.put(dataSource.channelName,dataSource);
        List<ViewModel> viewModelList = viewModelMap.get(dataSource.channelName);
        if(viewModelList != null){
            for(ViewModel viewModel : viewModelList){
                dataSource.addDataCallback(viewModel.callback);
            }
        }
    }


    /**
     * The list is put back on every call so that a newly created list gets stored. contains()
     * keeps a view model from being listed twice, and addDataCallback ignores a repeated callback.
     */
    public void registerViewModel(ViewModel viewModel){
        String channelName = viewModel.channelName;
        List<ViewModel> viewModelList = viewModelMap.get(channelName);
        if(viewModelList == null){
            viewModelList = new ArrayList<>();
        }
        if(!viewModelList.contains(viewModel)){
            viewModelList.add(viewModel);
        }
        viewModelMap.put(channelName, viewModelList);
        DataSource dataSource = dataSourceMap.get(channelName);
        if(dataSource != null){
            dataSource.addDataCallback(viewModel.callback);
        }
    }


    public void unregisterViewModel(ViewModel viewModel){
        String channelName = viewModel.channelName;
        List<ViewModel> viewModelList = viewModelMap.get(channelName);
        if(viewModelList != null){
            // Only the entry is removed; the list stays in the map even when it becomes empty.
            viewModelList.remove(viewModel);
        }
        DataSource dataSource = dataSourceMap.get(channelName);
        if(dataSource != null){
            dataSource.removeCallback(viewModel.callback);
        }
    }

    /**
     * Returns null when no source is registered for the channel or the source has no data yet.
     */
    public MessageData getCurrentData(final String channelName){
        DataSource dataSource = dataSourceMap.get(channelName);
        if(dataSource != null){
            return dataSource.lastData;
        }
        return null;
    }

    public void clear(final String channelName){
        DataSource dataSource = dataSourceMap.get(channelName);
        if(dataSource != null){
            dataSource.clear();
        }
    }
}
