// Stand-in for the mtop SDK: list-backed filter chains; a filter that throws is logged and skipped.
package mtopsdk.framework.manager.impl;

import android.util.Log;

import mtopsdk.framework.domain.FilterResult;
import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.framework.manager.FilterManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractFilterManager implements FilterManager {
    private static final String TAG = "mtopsdk.FilterManager";

    protected final List<IBeforeFilter> beforeFilters = new CopyOnWriteArrayList<>();
    protected final List<IAfterFilter> afterFilters = new CopyOnWriteArrayList<>();

    @Override
    public void addBefore(IBeforeFilter filter) {
        if (filter != null) {
            beforeFilters.add(filter);
        }
    }

    @Override
    public void addAfter(IAfterFilter filter) {
        if (filter != null) {
            afterFilters.add(filter);
        }
    }

    public List<IBeforeFilter> getBeforeFilters() {
        return beforeFilters;
    }

    public List<IAfterFilter> getAfterFilters() {
        return afterFilters;
    }

    @Override
    public boolean start(String filterName, MtopContext context) {
        boolean started = filterName == null;
        for (IBeforeFilter f : beforeFilters) {
            if (!started) {
                started = filterName.equals(f.getName());
                if (!started) {
                    continue;
                }
            }
            try {
                if (FilterResult.STOP.equals(f.doBefore(context))) {
                    return false;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "before filter " + f.getName() + " failed", e);
            }
        }
        return true;
    }

    @Override
    public boolean callback(String filterName, MtopContext context) {
        boolean started = filterName == null;
        for (IAfterFilter f : afterFilters) {
            if (!started) {
                started = filterName.equals(f.getName());
                if (!started) {
                    continue;
                }
            }
            try {
                if (FilterResult.STOP.equals(f.doAfter(context))) {
                    return false;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "after filter " + f.getName() + " failed", e);
            }
        }
        return true;
    }
}
