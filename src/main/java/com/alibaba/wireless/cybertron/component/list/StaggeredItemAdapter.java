/*
 * Extends RocBaseAdapter for staggered grids. In a staggered grid, every item whose component cell
 * type is not 2 spans the full width. It times view creation and binding with elapsedRealtime,
 * which is unaffected by wall-clock changes, and reports each duration with the component's page
 * id and type to the Cybertron monitor. Render exceptions reach the monitor through monitorLog
 * only after setReportComponentException(true).
 */
package com.alibaba.wireless.cybertron.component.list;

import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.wireless.cybertron.CybertronConfig;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.taobao.opentracing.api.SpanContext;

public class StaggeredItemAdapter extends RocBaseAdapter {

    private boolean reportComponentException;

    public StaggeredItemAdapter() {
    }

    public StaggeredItemAdapter(SpanContext spanContext) {
        super(spanContext);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Applies only to holders in a StaggeredGridLayoutManager that have a component; cell type
        // 2 keeps a single-column span and every other type spans all columns.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams &&
                holder.component != null &&
                holder.component.getCellType() != 2) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The measured time covers only the superclass's creation of the holder; holders without a
        // component are created but not reported.
        final long startMillis = SystemClock.elapsedRealtime();
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        if (baseViewHolder.component != null) {
            CybertronConfig.getCybertMonitor().trackCreateView(baseViewHolder.component.getProtocolPageId(),
                    baseViewHolder.component.getComponentType(), true, SystemClock.elapsedRealtime() - startMillis);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final long startMillis = SystemClock.elapsedRealtime();
        super.onBindViewHolder(holder, position);
        if (holder.component != null) {
            CybertronConfig.getCybertMonitor().trackBindView(holder.component.getProtocolPageId(),
                    holder.component.getComponentType(), true, SystemClock.elapsedRealtime() - startMillis);
        }
    }

    public void monitorLog(String message, String componentType) {
        // Defaults to false, so nothing is reported until the setter enables it.
        if (reportComponentException) {
            CybertronConfig.getCybertMonitor().trackRenderViewException(componentType, message);
        }
    }

    public void setReportComponentException(boolean reportComponentException) {
        this.reportComponentException = reportComponentException;
    }

}
