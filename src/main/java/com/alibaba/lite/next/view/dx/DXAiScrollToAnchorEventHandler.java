/*
 * Handles a DinamicX event that scrolls the home feed to the component whose data.content.anchor
 * equals the event's first argument. It takes the Cyber root list from the event's
 * CyberDXUserContext, walks up the view tree to an enclosing CyberList, and finds two indexes: the
 * tab-bar component in that outer list and the anchor in the inner one. It then smooth-scrolls the
 * outer list to the tab bar, jumps the inner list to the anchor 300 ms later, and after another
 * 300 ms may recentre it. A missing context, an index that is not found or an exception ends with
 * a "data is loading" toast.
 */
package com.alibaba.lite.next.view.dx;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cyber.v2.component.CyberDXUserContext;
import com.alibaba.wireless.cyber.v2.context.CyberContext;
import com.alibaba.wireless.cyber.v2.model.Component;
import com.alibaba.wireless.cyber.v2.model.Template;
import com.alibaba.wireless.cyber.v2.view.CyberList;
import com.alibaba.wireless.cyber.v2.view.ListAdapter;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;

public class DXAiScrollToAnchorEventHandler extends DXAbsEventHandler {
    /**
     * Event key under which this handler is looked up; handleEvent only runs for events bound to
     * this value.
     */
    public static final long DX_EVENT_AISCROLLTOANCHOR = 3304480061953409383L;
    /**
     * Template component type of the tab bar in the outer list, which is the outer scroll target.
     */
    public static final String TAB_COMPONENT_NAME = "1688ai_homepage_follow_tabbar";

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        super.prepareBindEventWithArgs(args, runtimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        // 1. 基本参数检查
        if (runtimeContext == null ||
                runtimeContext.getContext() == null ||
                args == null ||
                args.length == 0) {
            // A missing context or empty args return silently; only the later failures show a
            // toast.
            return;
        }

        // Only Cyber-hosted templates carry the CyberContext needed to reach the list views, so
        // other user contexts are ignored.
        if (!(runtimeContext.getUserContext() instanceof CyberDXUserContext)) {
            return;
        }

        CyberDXUserContext cyberUserContext = (CyberDXUserContext) runtimeContext.getUserContext();

        // 3. 获取CyberContext并检查是否已加载
        CyberContext cyberContext = cyberUserContext.getCyberContext();

        if (cyberContext == null) {
            // A null CyberContext, or a null root at 333, means the page has not been built yet,
            // so the user is told data is loading.
            Toast.makeText(runtimeContext.getContext(), "数据正在加载中", Toast.LENGTH_SHORT).show();
            return;
        }

        if (cyberContext.getCyberRoot() == null) {
            Toast.makeText(runtimeContext.getContext(), "数据正在加载中", Toast.LENGTH_SHORT).show();
            return;
        }

        // 6. 获取Cyber结构信息
        try {
            // Assumes the root view is a CyberList; any other type throws ClassCastException,
            // which the catch below turns into the toast.
            CyberList cyberRecyclerView = (CyberList) cyberContext.getCyberRoot();
            CyberList parentLists = getParentCyberList(cyberRecyclerView);
            // args[0] is cast to String inside getAnchorPosition, so a non-String argument also
            // ends in the toast.
            int cyberPosition = getAnchorPosition(cyberRecyclerView, args);
            int parentPosition = getParentCyberLastPosition(parentLists);

            // Both positions are needed: a missing tab bar (or no enclosing CyberList) or an
            // unknown anchor leaves one at -1.
            if (cyberPosition < 0 || parentPosition < 0) {
                Toast.makeText(runtimeContext.getContext(), "数据正在加载中", Toast.LENGTH_SHORT).show();
                return;
            }

            // 10. 执行滚动操作
            performSequentialScroll(parentLists, cyberRecyclerView, parentPosition, cyberPosition);

        } catch (Exception e) {
            // Also catches null adapters and failed casts in the helpers, since none of them check
            // for these.
            Toast.makeText(runtimeContext.getContext(), "数据正在加载中", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the index of the first node in the outer list's adapter that is a Component with
     * non-null data and template type TAB_COMPONENT_NAME, or -1. Skipped nodes still advance i, so
     * with nodes [banner, tabbar, feed] the result is 1, a position in the full node list as
     * smoothScrollToPosition expects.
     */
    private int getParentCyberLastPosition(CyberList parentLists) {
        if (parentLists == null) {
            return -1;
        }

        ListAdapter parentsAdapter = (ListAdapter) parentLists.getAdapter();
        ArrayList<Object> parentsAdapterNodeList = parentsAdapter.getNodeList();

        // 2. 遍历查找目标组件，使用索引
        for (int i = 0; i < parentsAdapterNodeList.size(); i++) {
            Object node = parentsAdapterNodeList.get(i);

            // 3. 类型检查
            if (!(node instanceof Component)) {
                continue;
            }

            Component component = (Component) node;

            // 4. 数据有效性检查
            JSONObject componentData = component.getData();
            if (componentData == null) {
                continue;
            }

            // 5. 模板组件类型匹配
            Template template = component.getTemplate();
            if (template == null || !template.getComponentType().equals(TAB_COMPONENT_NAME)) {
                continue;
            }

            return i;// 返回当前索引位置
        }
        return  -1;
    }


    /**
     * 从当前Cyber中获取锚点的位置信息
     * @param cyberRecyclerView
     * @param arg 包含anchor标识的参数
     * @return 锚点在列表中的位置(index)，未找到返回-1
     */
    private int getAnchorPosition(CyberList cyberRecyclerView, Object[] arg) {
        // The index counts non-Component nodes too, so it is an adapter position; when several
        // nodes share the anchor, the first one wins.
        if (arg.length < 1 || cyberRecyclerView == null) {
            return -1;
        }

        // Throws ClassCastException for a non-String argument, which handleEvent catches.
        String targetAnchor = (String) arg[0];
        ListAdapter listAdapter = (ListAdapter) cyberRecyclerView.getAdapter();
        ArrayList<Object> nodeList = listAdapter.getNodeList();

        // 遍历查找目标组件，使用索引
        for (int i = 0; i < nodeList.size(); i++) {
            Object node = nodeList.get(i);

            // 类型检查
            if (!(node instanceof Component)) {
                continue;
            }

            Component component = (Component) node;

            // 数据有效性检查
            JSONObject componentData = component.getData();
            if (componentData == null) {
                continue;
            }

            // 检查是否包含content字段
            if (!componentData.containsKey("content") ||
                    componentData.getJSONObject("content") == null) {
                continue;
            }

            // 检查是否包含anchor字段且匹配
            JSONObject content = componentData.getJSONObject("content");
            // A node whose content lacks "anchor" is skipped, and a match must equal targetAnchor
            // exactly.
            if (content.containsKey("anchor") &&
                    content.getString("anchor").equals(targetAnchor)) {
                return i; // 返回当前索引位置
            }
        }

        return -1;
    }



    /**
     * 获取父CyberList (最多向上查找6层)
     */
    private CyberList getParentCyberList(CyberList recyclerView) {
        // The loop moves up before testing, so the immediate parent is never checked; the
        // ancestors tested are levels two through seven, six in all, and the first CyberList among
        // them is returned.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        int depth = 0;
        int maxDepth = 6;

        while (parent != null && depth < maxDepth) {
            parent = (ViewGroup) parent.getParent();
            if (parent instanceof CyberList) {
                return (CyberList) parent;
            }
            depth++;
        }
        return null;
    }

    /**
     * 执行顺序滚动操作
     */
    private void performSequentialScroll(CyberList parentLists, CyberList cyberRecyclerView, int parentPosition, int cyberPosition) {
        // 验证滚动参数
        if (parentLists == null || cyberRecyclerView == null ||
                parentPosition < 0 || cyberPosition < 0) {
            return;
        }

        // 分两次滚动
        cyberRecyclerView.setNestedScrollingEnabled(false);

        // Posting defers the work to the outer list's message queue, and the adapter count is read
        // again at that point in case the data changed since the positions were computed.
        parentLists.post(() -> {
            RecyclerView.Adapter adapter = parentLists.getAdapter();
            if (adapter != null && adapter.getItemCount() > parentPosition) {
                // 第一次滚动：父级 RecyclerView
                parentLists.smoothScrollToPosition(parentPosition);

                // 第二次滚动：子级 RecyclerView
                parentLists.postDelayed(() -> {
                    RecyclerView.Adapter cyberAdapter = cyberRecyclerView.getAdapter();
                    if (cyberAdapter != null && cyberAdapter.getItemCount() > cyberPosition) {
                        cyberRecyclerView.scrollToPosition(cyberPosition);

                        //滚动到更居中的位置
                        if (cyberPosition > 2) {
                            cyberRecyclerView.postDelayed(() -> {
                                scrollToCenter(cyberRecyclerView, cyberPosition);
                            }, 300);
                        }
                    }
                    // Re-enabled whether or not the inner position was still in range.
                    cyberRecyclerView.setNestedScrollingEnabled(true);
                }, 300);
            } else {
                // 如果父级滚动失败，直接启用子级滚动
                cyberRecyclerView.setNestedScrollingEnabled(true);
            }
        });
    }

    /**
     * 滚动到列表垂直居中位置
     * @param recyclerView 要滚动的 RecyclerView
     * @param position 目标item的位置
     */
    private void scrollToCenter(CyberList recyclerView, int position) {
        try {
            // 直接使用通用的 RecyclerView.LayoutManager
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A missing layout manager or an item view that is not attached (518) ends quietly
            // with no scroll.
            if (layoutManager == null) return;

            // 找到目标 item View
            View targetView = layoutManager.findViewByPosition(position);
            if (targetView == null) return;

            // 获取 RecyclerView 的可见高度
            int recyclerViewHeight = recyclerView.getHeight();

            // 计算目标 item 在 RecyclerView 中的当前位置
            int[] itemLocation = new int[2];
            // Both locations come from getLocationInWindow, so subtracting them cancels any window
            // or parent offset and leaves the item's top relative to the list.
            targetView.getLocationInWindow(itemLocation);

            int recyclerViewLocation[] = new int[2];
            recyclerView.getLocationInWindow(recyclerViewLocation);

            // 计算item相对于RecyclerView的Y坐标
            int itemTopInRecyclerView = itemLocation[1] - recyclerViewLocation[1];
            int itemBottomInRecyclerView = itemTopInRecyclerView + targetView.getHeight();

            // 计算需要滚动的距离，使item垂直居中
            int centerY = recyclerViewHeight / 2;
            int itemCenterY = (itemTopInRecyclerView + itemBottomInRecyclerView) / 2;
            int scrollDistance = itemCenterY - centerY;

            // 只有在需要滚动时才执行
            if (Math.abs(scrollDistance) > 50) {
                recyclerView.smoothScrollBy(0, scrollDistance);
            }
        } catch (Exception e) {
            // 如果滚动失败，滚动一个固定距离
            recyclerView.smoothScrollBy(0, -(int)(200 * recyclerView.getContext().getResources().getDisplayMetrics().density));
        }
    }
}
