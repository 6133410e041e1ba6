/*
 * Walks the content part of a window's view tree depth-first and passes each accepted view to one
 * UiAnalysis. ergodic() looks up the platform content container by its resource id and starts from
 * it when found, otherwise from the given root. That start view also serves as the frame for all
 * area checks below it. A view and its subtree are skipped when it is not VISIBLE, when
 * ViewUtils.isInVisibleAreaAboveBottom rejects it, when isInVisibleAreaInCenter70 rejects it while
 * the onlyCenter switch is on, or when it is a Toolbar while NoCheckToolBar is on, which is the
 * default.
 */
package com.taobao.monitor.terminator.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;
import com.taobao.monitor.terminator.utils.ViewUtils;

public class UiContentErgodicImpl implements UiErgodic{

    private final UiAnalysis uiAnalyzer;

    public UiContentErgodicImpl(UiAnalysis uiAnalyzer) {
        this.uiAnalyzer = uiAnalyzer;
    }

    @Override
    public void ergodic(View rootView) {
        TrackInstrument.trackViewOnClick(getClass(), rootView);
        View contentView = null;
        // -1 means the id lookup threw, in which case the whole given root is walked.
        if (ID.CONTENT_ID != -1){
            contentView = rootView.findViewById(ID.CONTENT_ID);
        }
        View targetView = contentView != null ? contentView : rootView;
        innerErgodic(targetView,targetView);
    }

    private void innerErgodic(View view,View rootView) {
        if (view.getVisibility() != View.VISIBLE){
            return;
        }
        if (Switcher.value("onlyCenter",false) && !ViewUtils.isInVisibleAreaInCenter70(view,rootView)){
            return;
        }
        if (!ViewUtils.isInVisibleAreaAboveBottom(view,rootView)){
            return;
        }
        if (Switcher.value("NoCheckToolBar",true)){
            if (view instanceof Toolbar){
                return;
            }
        }
        uiAnalyzer.analysis(view);
        if (view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                // A null child ends the loop, so the later siblings at this level are not visited.
                if (child == null){
                    break;
                }
                innerErgodic(child,rootView);
            }
        }
    }

    /**
     * The static block runs on first access to CONTENT_ID, so the id is resolved once, and Global
     * must hold a context by then.
     */
    private static class ID{

        private static final int CONTENT_ID;

        static {
            Resources resources = Global.instance().context().getResources();
            int contentId = -1;
            try {
                // If getIdentifier throws, the id stays -1 and ergodic falls back to the root
                // view.
                contentId = resources.getIdentifier("content","id","android");
            }catch (Throwable throwable){
            }
            CONTENT_ID = contentId;
        }

    }

}
