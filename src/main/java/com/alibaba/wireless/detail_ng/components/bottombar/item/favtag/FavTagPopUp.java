/*
 * A popup view for picking or creating favorite tags. It inflates its layout into itself and shows
 * the tags in a RecyclerView whose adapter the caller supplies. It switches to a text-entry area
 * 50 ms after construction when asked to or when the tag list is empty. Closing, opening another
 * popup and confirming a new tag are passed to three listener interfaces set by the caller. The
 * view itself only checks the entered name and shows or hides the soft keyboard through the host
 * activity.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.favtag;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;

public class FavTagPopUp extends RelativeLayout {

    private Button btnBoard;
    private FrameLayout frameBtn;
    private LinearLayout linerAddNewTag;
    private ImageView imageClose;
    private TextView tvCancel;
    private TextView tvAddTagFinish;
    private EditText editTag;
    private RecyclerView rvBoard;
    private FrameLayout titleContainer;
    private TextView textTagInfo;
    private View mRootView;
    private onFavTagPopCloseListener closeListener;
    private onOpenNewPopListener openNewPopListener;
    private onAddTagFinishInterface addTagFinishInterface;
    /**
     * Read by initFavTagPopUp to choose the list height, so it must be set before that call.
     */
    private int tagSize;
    private Activity detailActivity;
    /**
     * Supplies the existing names for the duplicate check when a new tag is confirmed.
     */
    private JSONArray tagList;
    private boolean showNewTagArea;


    /**
     * The fields are assigned before initFavTagPopUp runs, because that method reads tagSize and
     * showNewTagArea. tagList must be non-null for size() to work.
     */
    public FavTagPopUp(Context context, boolean showNewTagArea, JSONArray tagList, Activity detailActivity) {
        super(context);
        this.detailActivity = detailActivity;
        this.tagList = tagList;
        tagSize = tagList.size();
        this.showNewTagArea = showNewTagArea;
        // An empty list always forces the entry area, since there is nothing to pick from.
        if (tagList.isEmpty()) {
            this.showNewTagArea = true;
        }
        initFavTagPopUp(context);
    }


    /**
     * This constructor leaves tagSize at 0 and showNewTagArea false, so the list gets the short
     * layout and the entry area stays hidden.
     */
    public FavTagPopUp(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        initFavTagPopUp(context);
    }

    private void initFavTagPopUp(Context context) {
        // With this view as the root, inflate attaches the layout and returns the root, so
        // mRootView is the popup itself.
        mRootView = inflate(context, R.layout.detail_od_fav_tag_popup, this);
        titleContainer = findViewById(R.id.title_container);

        rvBoard = findViewById(R.id.lv_board);
        frameBtn = findViewById(R.id.frame_btn);
        btnBoard = findViewById(R.id.btn_board);
        linerAddNewTag = findViewById(R.id.liner_add_newtag);
        imageClose = findViewById(R.id.image_tag_pop_close);
        tvCancel = findViewById(R.id.tv_favtag_cancel);
        tvAddTagFinish = findViewById(R.id.tv_addtag_finish);
        editTag = findViewById(R.id.edit_tag);
        textTagInfo = findViewById(R.id.text_tag_info);

        rvBoard.setLayoutManager(new LinearLayoutManager(context));
        setBackgroundResource(R.drawable.bg_pop_fav_tag_shape);

        LinearLayout.LayoutParams rvLP = (LinearLayout.LayoutParams) rvBoard.getLayoutParams();
        // More than six tags fixes the list at 350 dip with no bottom margin; six or fewer keep
        // the inflated height with a 12 dip margin. For example, 7 tags gives a 350 dip list.
        if (tagSize > 6) {
            rvLP.bottomMargin = DisplayUtil.dipToPixel(0);
            rvLP.height = DisplayUtil.dipToPixel(350);
            rvBoard.setLayoutParams(rvLP);
            rvBoard.setBackgroundResource(R.drawable.bg_tag_first_item_shape);
        } else {
            rvLP.bottomMargin = DisplayUtil.dipToPixel(12);
            rvBoard.setLayoutParams(rvLP);
            rvBoard.setBackgroundResource(R.drawable.bg_tag_less_six);
        }
        //让整个弹层内不能点效
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onCloseFavPop();
                }
            }
        });


        //点击添加此方法
        tvAddTagFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every ASCII space is removed, not only at the ends, so " my tag " becomes
                // "mytag"; tabs and other whitespace stay.
                String finalTagName=editTag.getText().toString().replaceAll(" ", "");

                if (TextUtils.isEmpty(finalTagName)){
                    ToastUtil.showToast("标签不能为空哦");
                }else {
                    finalTagName = finalTagName.replaceAll(" ", "");
                    //冒号
                    if (finalTagName.contains(":")||finalTagName.contains("#")){
                        ToastUtil.showToast("标签不能包含\":\",\"#\"等字符哦!");
                        return;
                    }
                    if (containsEmoji(finalTagName)){
                        ToastUtil.showToast("标签不能包含Emoji表情");
                        return;
                    }
                    // The duplicate check is an exact, case-sensitive match on filterName. Null
                    // entries and entries without that key are skipped.
                    for (int i = 0; i < tagList.size(); i++) {
                        JSONObject tag = tagList.getJSONObject(i);
                        if (tag!=null && tag.containsKey("filterName")
                                &&TextUtils.equals(finalTagName,tag.getString("filterName"))){
                            ToastUtil.showToast("您已经添加过该标签");
                            return;
                        }
                    }
                    // With no listener set, a valid name does nothing: the keyboard stays open and
                    // no message appears. When a listener is set, the keyboard is hidden before it
                    // is called.
                    if (addTagFinishInterface != null) {
                        hideKeyboard(detailActivity);
                        addTagFinishInterface.onAddTagFinishListener(finalTagName);
                    }
                }
            }
        });
        //点击取消时
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the keyboard only when an activity is present, then notifies the
                // close listener.
                if (detailActivity != null) {
                    hideKeyboard(detailActivity);
                }
                if (closeListener != null) {
                    closeListener.onCloseFavPop();
                }
            }
        });

        // The button only forwards to openNewPopListener; the view does not switch areas itself.
        btnBoard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openNewPopListener != null) {
                    openNewPopListener.onOpenNewPop();
                }
            }
        });

        //如果显示新建标签
        if (showNewTagArea) {
            // Posting with a 50 ms delay, rather than running inline, makes showEditTag run after
            // the constructor has returned.
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEditTag();
                }
            }, 50);
        }
    }

    //切换显示出输入框
    private void showEditTag(){
        // Hides the title, list and button row together so that only the entry area remains
        // visible.
        titleContainer.setVisibility(GONE);
        rvBoard.setVisibility(GONE);
        frameBtn.setVisibility(GONE);
        linerAddNewTag.setVisibility(VISIBLE);
        showKeyBoard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes straight to the superclass, so key handling is unchanged.
        return super.onKeyDown(keyCode, event);
    }


    public void setAdapter(FavTagsItemAdapter itemAdapter) {
        rvBoard.setAdapter(itemAdapter);
    }


    public void setFavTagPopCloseListener(onFavTagPopCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOpenNewListener(onOpenNewPopListener listener) {
        this.openNewPopListener = listener;
    }

    public void setAddTagFinishClickListener(onAddTagFinishInterface mInterface) {
        this.addTagFinishInterface = mInterface;
    }

    public void showKeyBoard() {
        // Puts the cursor at the start and focuses the field before asking for the keyboard.
        // detailActivity must be non-null here.
        editTag.setSelection(0);
        editTag.requestFocus();
        InputMethodManager imm = (InputMethodManager) detailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            imm.showSoftInput(editTag, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the activity has a focused view, whose window token is
        // used.
        View v = activity.getCurrentFocus();
        if (v != null) {
            IBinder iBinder = v.getWindowToken();
            inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    public interface onOpenNewPopListener {
        void onOpenNewPop();
    }

    public interface onFavTagPopCloseListener {
        void onCloseFavPop();
    }

    public interface onAddTagFinishInterface {
        void onAddTagFinishListener(String tagName);
    }

    /**
     * 检测是否有emoji表情
     */
    private boolean containsEmoji(String source) {
        // The loop steps by char index, not by code point. A surrogate pair at indices 1–2 gives
        // the full code point at index 1 and a lone low surrogate at index 2, which no range
        // matches, so pairs are still caught once.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                //确认有表情字符
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    private boolean isEmoji(int codePoint) {
        // Only these five supplementary-plane ranges count. Anything below 0x1F300, including
        // every BMP character, is never flagged, and neither are 0x1F650–0x1F67F or
        // 0x1F780–0x1F8FF.
        return (codePoint >= 0x1F600 && codePoint <= 0x1F64F) || (codePoint >= 0x1F300 && codePoint <= 0x1F5FF)
                || (codePoint >= 0x1F680 && codePoint <= 0x1F6FF)
                || (codePoint >= 0x1F700 && codePoint <= 0x1F77F) || (codePoint >= 0x1F900 && codePoint <= 0x1F9FF);
    }


}
