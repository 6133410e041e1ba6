/*
 * Pushes new JSON data into a DinamicX widget tree and re-renders it, and lists the methods
 * exported by nodes that carry a ref. render replaces and refresh merges the data held by the tree
 * root's runtime context. Both then call renderTemplate. It either asks the enclosing
 * DXRecyclerLayout to update an embedded template node, or clears state flags up and down the tree
 * and runs the render pipeline from the topmost node. getMethods walks the tree depth-first from
 * the root and returns a list of refs with their methods.
 */
package com.alibaba.wireless.cyber.v2.dx.muise;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXRenderPipeline;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXRecyclerLayout;
import com.taobao.android.dinamicx.widget.DXTemplateWidgetNode;
import com.taobao.android.dinamicx.widget.DXViewPager;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.List;
import java.util.Map;

public class DXWidgetUtil {

    /**
     * Clears the context's existing data object and refills it in place rather than swapping it,
     * so holders of that same object see the new content; with null data it ends up empty. Only a
     * context with no data yet takes the given object directly. Native templates render from the
     * given node, others from the tree root; nothing renders when no root is found.
     */
    public static void render(JSONObject data, DXWidgetNode rootNode, boolean isNativeTemplate) {
        if (rootNode == null) {
            return;
        }
        DXWidgetNode tRootNode = rootNode.queryRootWidgetNode();
        if (tRootNode != null && tRootNode.getDXRuntimeContext() != null) {
            DXRuntimeContext context = tRootNode.getDXRuntimeContext();
            JSONObject tData = context.getData();
            if (tData != null) {
                tData.clear();
                if (data != null) {
                    tData.putAll(data);
                }
            } else {
                context.setData(data);
            }
        }
        DXWidgetNode renderNode = isNativeTemplate ? rootNode : tRootNode;
        renderTemplate(renderNode, tRootNode, isNativeTemplate);
    }

    /**
     * Shallow merge: each top-level key of changeData overwrites the same key in the context data
     * and other keys stay, e.g. {a:1,b:2} plus {b:3} gives {a:1,b:3}. A null changeData does
     * nothing, and a context without data takes changeData itself.
     */
    public static void refresh(JSONObject changeData, DXWidgetNode rootNode, boolean isNativeTemplate) {
        if (rootNode == null || changeData == null) {
            return;
        }
        DXWidgetNode tRootNode = rootNode.queryRootWidgetNode();
        if (tRootNode != null && tRootNode.getDXRuntimeContext() != null) {
            DXRuntimeContext context = tRootNode.getDXRuntimeContext();
            JSONObject tData = context.getData();
            if (tData != null) {
                for (Map.Entry<String, Object> entry : changeData.entrySet()) {
                    if (entry != null) {
                        tData.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                context.setData(changeData);
            }
        }
        DXWidgetNode renderNode = isNativeTemplate ? rootNode : tRootNode;
        renderTemplate(renderNode, tRootNode, isNativeTemplate);
    }

    private static void renderTemplate(DXWidgetNode curNode, DXWidgetNode rootNode, boolean isNativeTemplate) {
        if (curNode == null || rootNode == null) {
            return;
        }
        DXRuntimeContext context = curNode.getDXRuntimeContext();
        if (context == null) {
            return;
        }
        // A root nested in a DXTemplateWidgetNode is not rendered here. The template node gets
        // refresh type 1 and its subtree flags are cleared. The first DXRecyclerLayout found
        // walking upward is then asked to update it, and without such an ancestor nothing is
        // re-rendered.
        if (rootNode.getParentWidget() instanceof DXTemplateWidgetNode) {
            DXTemplateWidgetNode parentNode = (DXTemplateWidgetNode) rootNode.getParentWidget();
            parentNode.updateRefreshType(1);
            clearInitFlag(parentNode, isNativeTemplate);
            DXWidgetNode curParentNode = parentNode;
            while (curParentNode.getParentWidget() != null) {
                if (curParentNode.getParentWidget() instanceof DXRecyclerLayout) {
                    // rlv - DXRecyclerLayout
                    ((DXRecyclerLayout) curParentNode.getParentWidget()).updateItem(parentNode);
                    break;
                }
                curParentNode = curParentNode.getParentWidget();
            }
        } else {
            //trigger clear flag widget
            DXWidgetNode removeRNode = clearInitFlagForParent(curNode, isNativeTemplate);
            //trigger clear flag native
            clearInitFlag(curNode, isNativeTemplate);
            // Ancestors are flagged before the subtree, so the pipeline started at the topmost
            // node returned above can reach the changed node; root view, pipeline and specs come
            // from curNode's context.
            renderWidget(removeRNode, context.getRootView(), context);
        }
    }

    /**
     * Recursive walk upward: every ancestor of widget gets flag 16384 set and flags 8 and 32
     * unset, while widget itself is touched only if it has no parent. For leaf C under B under A
     * it flags B and A and returns A, and for native templates A also gets refresh type 1. Returns
     * null only for null input.
     */
    public static DXWidgetNode clearInitFlagForParent(DXWidgetNode widget, boolean isNativeTemplate) {
        if (widget == null) {
            return null;
        }
        DXWidgetNode parentWidgetNode = widget.getParentWidget();
        if (parentWidgetNode != null) {
            parentWidgetNode.setStatFlag(16384);
            parentWidgetNode.unsetStatFlag(8);
            parentWidgetNode.unsetStatFlag(32);
        } else {
            //rootnode
            if (isNativeTemplate) {
                widget.updateRefreshType(1);
            }
            return widget;
        }
        return clearInitFlagForParent(parentWidgetNode, isNativeTemplate);
    }

    /**
     * Resets widget and, recursively, every child: makes it visible and sets or unsets the listed
     * flag bits. For non-native templates, flag 4 is unset again right after being set and 16384
     * is added, so the two modes end with different bits.
     */
    public static void clearInitFlag(DXWidgetNode widget, boolean isNativeTemplate) {
        if (widget == null) {
            return;
        }
        widget.setVisibility(View.VISIBLE);
        widget.unsetStatFlag(2);
        widget.setStatFlag(1);
        widget.setStatFlag(4);
        widget.setStatFlag(256);
        widget.unsetStatFlag(2048);
        widget.unsetStatFlag(4096);
        if (!isNativeTemplate) {
            widget.setStatFlag(16384);
            widget.unsetStatFlag(4);
            widget.unsetStatFlag(32);
        }

        if (widget instanceof DXLayout) {
            DXLayout layout = (DXLayout) widget;
            List<DXWidgetNode> originalChildren = layout.getOriginItems();
            if (originalChildren != null && !originalChildren.isEmpty()) {
                // Children are rebuilt from the layout's original items when none remain, or when
                // the layout handles non-empty list data; doing it before the loop below lets the
                // recursion reset the restored originals.
                if (widget.getChildren() == null || widget.getChildren().isEmpty() || (layout.isHandleListData() && layout.getListData() != null && !layout.getListData().isEmpty())) {
                    widget.removeAllChild();
                    for (DXWidgetNode n : originalChildren) {
                        widget.addChild(n, false);
                    }
                }
            }
        }
        for (int index = 0; index < widget.getChildrenCount(); index++) {
            clearInitFlag(widget.getChildAt(index), isNativeTemplate);
        }
    }

    private static void renderWidget(DXWidgetNode widget, DXRootView rootView, DXRuntimeContext context) {
        if (widget == null || context == null || rootView == null) {
            return;
        }
        DXRenderPipeline renderPipeline = context.getDxRenderPipeline();
        if (renderPipeline == null) {
            return;
        }
        // The widget renders with a clone of its own runtime context bound to it, while the
        // pipeline, root view and measure specs come from the passed context; the render covers
        // stages 2 to 9 with the control-event option set.
        DXRuntimeContext widgetContext = widget.getDXRuntimeContext().cloneWithWidgetNode(widget);
        DXRenderOptions renderOptions = new DXRenderOptions.Builder()
                .withIsControlEvent(true)
                .withFromStage(2)
                .withToStage(9)
                .withWidthSpec(context.getRootWidthSpec())
                .withHeightSpec(context.getRootHeightSpec())
                .build();
        renderPipeline.renderWidget(widget, rootView.getFlattenWidgetNode(), rootView, widgetContext, renderOptions);
    }

    /**
     * Returns null when the context, its widget node or the tree root is missing, and an empty
     * array when no node has a ref.
     */
    public static JSONArray getMethods(DXRuntimeContext context) {
        if (context == null) {
            return null;
        }
        if (context.getWidgetNode() == null) {
            return null;
        }
        DXWidgetNode rootNode = context.getWidgetNode().queryRootWidgetNode();
        if (rootNode == null) {
            return null;
        }
        JSONArray methods = new JSONArray();
        parseRefFromWidgetNode(rootNode, methods);
        return methods;
    }

    /**
     * Pre-order walk: a node with a non-empty ref adds {ref, methods}, with an empty array when it
     * exports none, before its children are visited. DXViewPager nodes are walked through their
     * item widget nodes. For example, pager p holding item q that exports [play] yields p's entry,
     * then {ref:q,methods:[play]}.
     */
    private static void parseRefFromWidgetNode(DXWidgetNode widget, JSONArray methods) {
        if (widget == null) {
            return;
        }
        String ref = widget.getRef();
        JSONArray tMethods = widget.exportMethods();
        if (!TextUtils.isEmpty(ref)) {
            JSONObject item = new JSONObject();
            item.put("ref", ref);
            item.put("methods", tMethods == null ? new JSONArray() : tMethods);
            methods.add(item);
        }
        List<DXWidgetNode> children;
        if (widget instanceof DXViewPager) {
            children = ((DXViewPager) widget).getItemWidgetNodes();
        } else {
            children = widget.getChildren();
        }
        if (children != null) {
            for (DXWidgetNode child : children) {
                parseRefFromWidgetNode(child, methods);
            }
        }
    }
}
