/*
 * Locates a component in a RecyclerView's adapter data and scrolls to it, for lists with sticky
 * components. Both getStickPosition overloads unwrap a TRecyclerView header adapter when one is
 * present. They scan the wrapped RocBaseAdapter's data for the first match and add the header
 * count, so the result is a position in the RecyclerView itself, with -1 meaning not found.
 * scrollToTargetComponent uses the type-based lookup and jumps the match to the top of a linear or
 * staggered layout.
 */
package com.alibaba.wireless.cybertron.utils;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.wireless.cybertron.component.tab.CTTabBaseComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.List;

/**
 * 有吸顶能力的实现
 */
public class StickHelper {

    /**
     * 如果RecyclerView 有设置吸顶能力，获取第一个StickComponent的位置
     * @param recyclerView
     * @return the position of first StickComponent.
     */
    @SuppressWarnings("unchecked")
    public static int getStickPosition(RecyclerView recyclerView) {
        // Header rows sit before the adapter data, so a data index is shifted by their count; for
        // example, two headers and a match at index 3 give position 5.
        int headerCount = 0;
        RocBaseAdapter<RocUIComponent> adapter;
        // The adapter found must be a RocBaseAdapter, or the cast throws ClassCastException.
        if (recyclerView.getAdapter() instanceof TRecyclerView.HeaderViewAdapter) {
            headerCount = ((TRecyclerView.HeaderViewAdapter)recyclerView.getAdapter()).getHeadersCount();
            adapter = (RocBaseAdapter<RocUIComponent>) ((TRecyclerView.HeaderViewAdapter)recyclerView.getAdapter()).getWrappedAdapter();
        }else{
            adapter = (RocBaseAdapter<RocUIComponent>)recyclerView.getAdapter();
        }
        if (adapter == null) {
            return -1;
        }

        List<RocUIComponent> datas = adapter.getData();
        // Only the first CTTabBaseComponent counts; any later ones are never reached.
        for (int i = 0;i < datas.size();i++) {
            RocUIComponent component = datas.get(i);
            if (component instanceof CTTabBaseComponent) {//如果是吸顶组件，返回下标+偏移量
                return i + headerCount;
            }
        }
        return -1;
    }

    /**
     * 获取第一个指定类型组件的位置（含header偏移），找不到返回-1
     * @param recyclerView
     * @param stickComponentType
     * @return
     */
    @SuppressWarnings("unchecked")
    public static int getStickPosition(RecyclerView recyclerView, String stickComponentType) {
        // Unlike the overload above, this one returns -1 for a null view or an empty type.
        if (recyclerView == null || TextUtils.isEmpty(stickComponentType)) {
            return -1;
        }
        int headerCount = 0;
        RocBaseAdapter<RocUIComponent> adapter;
        if (recyclerView.getAdapter() instanceof TRecyclerView.HeaderViewAdapter) {
            headerCount = ((TRecyclerView.HeaderViewAdapter)recyclerView.getAdapter()).getHeadersCount();
            adapter = (RocBaseAdapter<RocUIComponent>) ((TRecyclerView.HeaderViewAdapter)recyclerView.getAdapter()).getWrappedAdapter();
        }else{
            adapter = (RocBaseAdapter<RocUIComponent>)recyclerView.getAdapter();
        }
        if (adapter == null) {
            return -1;
        }

        List<RocUIComponent> datas = adapter.getData();
        for (int i = 0;i < datas.size();i++) {
            RocUIComponent component = datas.get(i);
            // Matching compares the whole component type, case-sensitively.
            if (component.getComponentType().equals(stickComponentType)) {//如果是吸顶组件，返回下标+偏移量
                return i + headerCount;
            }
        }
        return -1;
    }

    /**
     *
     * 马上滑动到目标的吸顶组件之下
     * @param recyclerView
     */
    public static void scrollToTargetComponent(RecyclerView recyclerView, String targetComponent) {
        if (recyclerView != null) {
            // Layout managers of any other kind are ignored. GridLayoutManager extends
            // LinearLayoutManager, so it takes this branch.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int stickComponentPosition = StickHelper.getStickPosition(recyclerView, targetComponent);
                // A position of 0 is skipped along with -1, so a match already at the very top is
                // not scrolled to.
                if (stickComponentPosition > 0) {
                    // Offset 0 puts the component's top edge at the top of the list.
                    linearLayoutManager.scrollToPositionWithOffset(stickComponentPosition, 0);
                }
            } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int stickComponentPosition = StickHelper.getStickPosition(recyclerView, targetComponent);
                if (stickComponentPosition > 0) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    staggeredGridLayoutManager.scrollToPositionWithOffset(stickComponentPosition, 0);
                }
            }
        }
    }
}
