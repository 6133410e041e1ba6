/*
 * Holds one DinamicX engine for roc pages and matches its download notifications to waiting
 * callers. getDinamicXEngine fetches the engine lazily and registers this object as its
 * notification listener; fetchTemplate and downloadTemplate both go through it. downloadTemplate
 * records each callback in mPending with the templates it asked for. onNotificationListener then
 * removes finished and failed templates from every record, hands each callback the finished ones
 * it wanted, and drops records left empty. Matching uses DinamicTemplateCompat equality, so a
 * callback hears only about the exact name and version it requested.
 */
package com.alibaba.wireless.roc.dinamicx;

import com.alibaba.wireless.cyber.v2.component.ComponentRenderer;
import com.alibaba.wireless.roc.dinamicx.compat.DXTemplateDownloadCallback;
import com.alibaba.wireless.roc.dinamicx.compat.DinamicTemplateCompat;
import com.alibaba.wireless.util.Handler_;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The DinamicX engine of roc/cybertron pages (the app's "roc default" engine) plus template
 * lookup and download with per-request callbacks.
 */
public class RocDinamicxManager implements IDXNotificationListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile RocDinamicxManager sInstance;

    private DinamicXEngine mEngine;
    /**
     * Keeps this listener from being registered twice with the same engine.
     */
    private boolean mListening;
    /** Pending downloads: callback -> identities it still waits for. */
    private final Map<DXTemplateDownloadCallback, List<DinamicTemplateCompat>> mPending = new HashMap<>();

    public static RocDinamicxManager getInstance() {
        if (sInstance == null) {
            synchronized (RocDinamicxManager.class) {
                if (sInstance == null) {
                    sInstance = new RocDinamicxManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so concurrent first calls create and register only once. If the renderer has no
     * engine yet, null is returned and the lookup is tried again on the next call.
     */
    public synchronized DinamicXEngine getDinamicXEngine() {
        if (mEngine == null) {
            mEngine = ComponentRenderer.INSTANCE.getDxRenderer().getRocDefaultDinamicXEngine();
        }
        if (mEngine != null && !mListening) {
            mEngine.registerNotificationListener(this);
            mListening = true;
        }
        return mEngine;
    }

    /**
     * The locally available template for the wanted one (possibly another version), or null.
     */
    public DinamicTemplateCompat fetchTemplate(DinamicTemplateCompat compat) {
        if (compat == null || compat.getDXTemplateItem() == null || getDinamicXEngine() == null) {
            return null;
        }
        DXTemplateItem item = getDinamicXEngine().fetchTemplate(compat.getDXTemplateItem());
        return item == null ? null : new DinamicTemplateCompat(item);
    }

    public void downloadTemplate(List<DinamicTemplateCompat> list, DXTemplateDownloadCallback callback) {
        if (list == null || list.isEmpty() || getDinamicXEngine() == null) {
            return;
        }
        // Null entries and entries without a DinamicX item are skipped, so items and wanted stay
        // parallel. The engine is still asked to download even when both lists end up empty.
        List<DXTemplateItem> items = new ArrayList<>();
        List<DinamicTemplateCompat> wanted = new ArrayList<>();
        for (DinamicTemplateCompat compat : list) {
            if (compat != null && compat.getDXTemplateItem() != null) {
                items.add(compat.getDXTemplateItem());
                wanted.add(compat);
            }
        }
        // The map is keyed by callback, so a later request with the same callback replaces its
        // earlier wait list.
        if (callback != null && !wanted.isEmpty()) {
            synchronized (mPending) {
                mPending.put(callback, wanted);
            }
        }
        getDinamicXEngine().downLoadTemplates(items);
    }

    @Override
    public void onNotificationListener(DXNotificationResult result) {
        if (result == null) {
            return;
        }
        final List<DinamicTemplateCompat> finished = toCompats(result.finishedTemplateItems);
        final List<DinamicTemplateCompat> failed = toCompats(result.failedTemplateItems);
        // A notification with no finished and no failed templates changes no wait list, so it
        // returns early.
        if (finished.isEmpty() && failed.isEmpty()) {
            return;
        }
        final Map<DXTemplateDownloadCallback, List<DinamicTemplateCompat>> toCall = new HashMap<>();
        synchronized (mPending) {
            Iterator<Map.Entry<DXTemplateDownloadCallback, List<DinamicTemplateCompat>>> it = mPending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<DXTemplateDownloadCallback, List<DinamicTemplateCompat>> entry = it.next();
                // Example: a callback waits for cell_a_3 and cell_b_1, cell_a_3 finishes and
                // cell_b_1 fails. It gets [cell_a_3], and its record empties and is removed. A
                // callback whose templates all failed is removed without being called.
                List<DinamicTemplateCompat> mine = new ArrayList<>(entry.getValue());
                mine.retainAll(finished);
                entry.getValue().removeAll(finished);
                entry.getValue().removeAll(failed);
                if (!mine.isEmpty()) {
                    toCall.put(entry.getKey(), mine);
                }
                if (entry.getValue().isEmpty()) {
                    it.remove();
                }
            }
        }
        // Callbacks are posted through Handler_ after the lock is released, so none of them runs
        // inside this method's locked section.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<DXTemplateDownloadCallback, List<DinamicTemplateCompat>> call : toCall.entrySet()) {
                    call.getKey().onSuccess(call.getValue());
                }
            }
        });
    }

    private static List<DinamicTemplateCompat> toCompats(List<DXTemplateItem> items) {
        List<DinamicTemplateCompat> out = new ArrayList<>();
        if (items != null) {
            for (DXTemplateItem item : items) {
                out.add(new DinamicTemplateCompat(item));
            }
        }
        return out;
    }
}
