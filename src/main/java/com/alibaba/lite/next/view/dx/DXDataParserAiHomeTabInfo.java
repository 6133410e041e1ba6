/*
 * A DinamicX expression parser that gives templates a JSONObject describing the current home tab.
 * It reads the activity-scoped NextHomeViewModel, and only when isBusinessTab holds TRUE does it
 * copy the current tab's home_channel_source, home_select_type, sub_scene and type into the
 * result. Otherwise, or on any exception, the object comes back empty, never null.
 */
package com.alibaba.lite.next.view.dx;

import android.content.Context;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.next.view.tab.TabWordDefinition;
import com.alibaba.lite.next.viewmodel.NextHomeViewModel;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserAiHomeTabInfo extends DXAbsDinamicDataParser {
    /**
     * Parser key under which templates call this parser.
     */
    public static final long DX_PARSER_AIHOMETABINFO = 3430377138493686019L;
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        JSONObject result = new JSONObject();
        try {
            Context context = runtimeContext.getContext();
            if (context instanceof AINewMainActivity) {
                NextHomeViewModel viewModel = ViewModelProviders.of(((AINewMainActivity) context)).get(NextHomeViewModel.class);

                // 仅在业务Tab下填充以下字段
                Boolean isCheckTab = viewModel.isBusinessTab().getValue();

                // Boolean.TRUE.equals treats an unset LiveData value (null) as false, so no
                // unboxing exception can occur here.
                if(Boolean.TRUE.equals(isCheckTab)){
                    // A null current tab throws on the first put and the catch returns the result
                    // as built so far, here empty.
                    TabWordDefinition curTab = viewModel.getCurrentTabWordDefinitionForDX();
                    result.put("home_channel_source", curTab.getHome_channel_source());
                    result.put("home_select_type", curTab.getHome_select_type());
                    result.put("sub_scene", curTab.getSub_scene());
                    result.put("type", curTab.getType());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
