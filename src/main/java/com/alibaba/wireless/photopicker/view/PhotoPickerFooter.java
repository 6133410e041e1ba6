/*
 * Bottom bar of the photo picker, with two layouts: a pick mode that has a preview button and a
 * preview mode that has a selection area. initUIMode gives all five controls one click listener,
 * so that listener must tell them apart by view. It then applies extra setup chosen by request
 * code in preview mode or by pick type in pick mode. Child views are looked up in
 * onFinishChildInflate, so initUIMode and the update methods rely on that having run first.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.widget.view.AlibabaInflateView;

public class PhotoPickerFooter extends AlibabaInflateView {

    private ImageView btnSelect;
    private LinearLayout selectLayout;
    private LinearLayout layoutNormalType;
    private RelativeLayout layoutSaveType;
    private TextView btnCommit;
    private TextView btnPreview;
    private TextView txtIndicator;
    private ImageButton btnSave;

    public PhotoPickerFooter(Context context) {
        this(context, null);
    }

    public PhotoPickerFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPickerFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onCreateView() {
        return R.layout.ac_photopick_footer;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        btnSelect = findViewById(R.id.btn_select);
        btnCommit = findViewById(R.id.btn_commit);
        btnPreview = findViewById(R.id.btn_preview);
        txtIndicator = findViewById(R.id.pager_selected_save);
        btnSave = findViewById(R.id.btn_save_preview);
        selectLayout = findViewById(R.id.select_layout_preview);
        layoutNormalType = findViewById(R.id.layout_preview_normal_footer);
        layoutSaveType = findViewById(R.id.layout_preview_save_footer);
    }


    /**
     * Passes -1 as the request code; any negative value skips the mode-specific handling.
     */
    public void initUIMode(View.OnClickListener listener, boolean previewMode) {
        initUIMode(listener, previewMode, -1);
    }

    public void initUIMode(View.OnClickListener listener, boolean previewMode, int requestCode, int previewPickType) {
        selectLayout.setOnClickListener(listener);
        btnSelect.setOnClickListener(listener);
        btnCommit.setOnClickListener(listener);
        btnPreview.setOnClickListener(listener);
        btnSave.setOnClickListener(listener);

        // The two settings are opposites: preview mode hides the preview button and shows the
        // select layout, and pick mode does the reverse.
        btnPreview.setVisibility(previewMode ? GONE : VISIBLE);
        selectLayout.setVisibility(previewMode ? VISIBLE : GONE);
        if (previewMode) {
            if (requestCode >= 0) {
                handlewPreviewMode(requestCode);
            }
        } else {
            if (previewPickType >= 0) {
                handlePickMode(previewPickType);
            }
        }
    }

    /**
     * Only the two download pick types relabel the preview button; other modes keep the label from
     * the layout.
     */
    public void handlePickMode(int mode) {
        if (mode == PhotoNav.PICK_MODE_DOWNLOAD || mode == PhotoNav.PICK__MODE_MULTI_DOWNLOAD) {
            btnPreview.setText("下载图片");
        }
    }


    /**
     * Leaves the pick type at -1, so handlePickMode never runs through this overload.
     */
    public void initUIMode(View.OnClickListener listener, boolean previewMode, int requestCode) {
        initUIMode(listener, previewMode, requestCode, -1);
    }

    /**
     * Each case only hides, shows or relabels views and nothing is reset, so calling this again
     * with another code adds to earlier changes. Save and save-all swap the normal footer for the
     * save footer, and detail hides the select layout that initUIMode just showed.
     */
    public void handlewPreviewMode(int requestCode) {
        switch (requestCode) {
            case PhotoNav.PREVIEW_MODE_SEND:
                btnCommit.setText("发送图片");
                break;
            case PhotoNav.PREVIEW_MODE_SAVE:
            case PhotoNav.PREVIEW_MODE_SAVE_ALL:
                layoutNormalType.setVisibility(GONE);
                layoutSaveType.setVisibility(VISIBLE);
                break;
            case PhotoNav.PREVIEW_MODE_DETAIL:
                selectLayout.setVisibility(GONE);
                btnCommit.setText("查看详情");
                break;
            case PhotoNav.PREVIEW_MODE_ONLY:
                btnCommit.setVisibility(GONE);
                break;
            default:
                break;
        }
    }


    public void updateCommitInfo(String commitInfo) {
        this.btnCommit.setText(commitInfo);
    }

    public void updateIndicator(String indicator) {
        this.txtIndicator.setText(indicator);
    }

    public void enablePreview(boolean enable) {
        this.btnPreview.setEnabled(enable);
    }

    public ImageView getCheckBox() {
        return btnSelect;
    }


    public TextView getBtnPreview() {
        return btnPreview;
    }

    public TextView getBtnCommit() {
        return btnCommit;
    }

}
