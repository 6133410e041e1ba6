/*
 * Shows a swipeable preview of a list of images, lets the user check and uncheck them up to a
 * configured maximum, and sends the chosen images on to an edit or publish page. onViewCreated
 * reads the full and checked image lists from JSON arguments (or a static shared list), binds them
 * to a ViewPager, and syncs a numbered check badge and a CheckedBottomFragment strip that receives
 * the same checked list. Paging calls onPageSelected, which records the current position used by
 * check handling and edit results. Leaving through back or the home button returns RESULT_CANCELED
 * with the checked and edited lists. Pages opened with request code 138 end this screen with their
 * result once they return RESULT_OK.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ActionBarFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.FlowUtils;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;
import com.taobao.taopai.business.image.preview.adapter.ImagePreviewAdapter;
import com.taobao.taopai.business.image.preview.util.Compat;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;
import com.taobao.taopai.business.image.task.CompressTaskManager;
import com.taobao.taopai.business.image.util.Collections;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.embed.NavSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */

public class ImagePreviewFragment extends ActionBarFragment
        implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Fallback source for the full image list when the PREVIEW_ALL argument yields none; onDestroy
     * clears it so it does not outlive the page.
     */
    public static List<MediaImage> mShareMemoryList;

    /**
     * Arguments are expected to hold PREVIEW_ALL and PREVIEW_CHECKED as JSON arrays, a
     * PREVIEW_POSITION int and an optional pissaro_taopai_param TaopaiParams.
     */
    public static ImagePreviewFragment newInstance(Bundle args){
        ImagePreviewFragment previewFragment = new ImagePreviewFragment();
        previewFragment.setArguments(args);
        return previewFragment;
    }
    
    private List<MediaImage> mAllMediaImages;  //图片数据
    private List<MediaImage> mCheckedMediaImages; //选择图片数据
    /**
     * Images whose path was replaced by an edit result, deduplicated by equals, and returned to
     * the caller on back.
     */
    private List<MediaImage> mEditedList = new ArrayList<>();
    /**
     * Set by onPageSelected before its bounds check, so it can point past the list end;
     * handleCheckedState checks this before indexing.
     */
    private int mCurrentPosition; //当前选中的图片下标
    private View mBottomBar; //底部模块
    private CheckableView mCheckableView; //选中按钮
    private TextView mTextEnsure; //确定按钮
    /**
     * Created with the fragment and added to the activity in onViewCreated; holds the same checked
     * list as this fragment after setCheckedList.
     */
    private CheckedBottomFragment mBottomFragment = CheckedBottomFragment.newInstance();
    /**
     * Starts true because the toolbar and bottom bar are visible when the page opens.
     */
    private boolean mIsExpand = true;
    private ViewPager mViewPager; // 图集展示
    private ImagePreviewAdapter mPreviewAdapter;
    /**
     * Fixed at creation from the full list size and not updated later.
     */
    private int mTotalCount;
    /**
     * Read once when the fragment is constructed, so later config changes are not seen here.
     */
    private Config mConfig = Pissarro.instance().getConfig();
    private CompressTaskManager mCompressManager;

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_preview_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupToolbar();
        Utils.transparencyBar(getActivity(), Color.WHITE);
        // The strip goes into the activity's fragment manager rather than a child manager, and
        // commitAllowingStateLoss lets the add run even after state was saved.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.preview_bar_container, mBottomFragment).commitAllowingStateLoss();
        // Tapping a strip thumbnail moves the pager to the same image, found in the full list by
        // equals.
        mBottomFragment.setOnCheckedChangeListener(new CheckedBottomFragment.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(MediaImage item) {
                mViewPager.setCurrentItem(mAllMediaImages.indexOf(item));
            }
        });
        mCompressManager = new CompressTaskManager(getContext());
        mBottomBar = view.findViewById(R.id.bottom_container);
        // setAlpha takes 0 to 255, so 243 leaves the bottom bar background nearly opaque.
        mBottomBar.getBackground().setAlpha(243);
        TextView textView = view.findViewById(R.id.edit);
        textView.setOnClickListener(this);
        if (FlowUtils.hasMultipleEffect()) {
            Pissarro.instance().isMixtureMode();
        }

        mTextEnsure = view.findViewById(R.id.ensure);
        mTextEnsure.setOnClickListener(this);

        // Only the initial label; updateBottombar below sets the final text for both modes.
        if (Pissarro.instance().isMixtureMode()) {
            mTextEnsure.setText(getResources().getString(R.string.taopai_pissarro_continue));
        }
        CheckBox mDefinition = view.findViewById(R.id.original);
        mDefinition.setOnCheckedChangeListener(this);
        // The original-quality checkbox is shown only in definition mode 2; its listener is
        // attached first, so seeding it from Pissarro also runs onCheckedChanged with the same
        // value.
        if (mConfig.getDefinitionMode() == 2) {
            mDefinition.setVisibility(View.VISIBLE);
            mDefinition.setChecked(Pissarro.instance().isArtwork());
        } else {
            mDefinition.setVisibility(View.GONE);
        }
        mCheckableView = view.findViewById(R.id.media_check);
        mCheckableView.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        Bundle bundle = getArguments();

        // The full list comes from the JSON argument first, then from mShareMemoryList, and
        // finally an empty list, so later code never sees null.
        String allString = bundle.getString("PREVIEW_ALL");
        mAllMediaImages = JSON.parseArray(allString, MediaImage.class);
        if (mAllMediaImages == null) {
            mAllMediaImages = mShareMemoryList;
        }


        String checkedString = bundle.getString("PREVIEW_CHECKED");
        mCheckedMediaImages = JSON.parseArray(checkedString, MediaImage.class);
        if (mCheckedMediaImages == null) {
            mCheckedMediaImages = new ArrayList<>();
        }
        if (mAllMediaImages == null) {
            mAllMediaImages = new ArrayList<>();
        }

        // Defaults to 0 when the argument is missing.
        int position = bundle.getInt("PREVIEW_POSITION");

        mTotalCount = mAllMediaImages.size();

        mPreviewAdapter = new ImagePreviewAdapter(getActivity(), mAllMediaImages);
        mViewPager.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setOnViewTapListener(this);
        // The page listener is added only after setCurrentItem, so onPageSelected is called by
        // hand to set the badge and strip selection for the starting page.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(this);
        onPageSelected(position);
        updateBottombar(mCheckedMediaImages);
        mBottomFragment.setCheckedList(mCheckedMediaImages);
        if (getActionBar() != null) {
            getActionBar().setTitle("");
        }
    }



    /**
     * On Lollipop and later the content is laid out under the status bar, so the toolbar gets a
     * top margin equal to the status bar height to stay visible.
     */
    private void setupToolbar() {
        Toolbar toolbar = getToolbar();

        if (Compat.isAndroidLollipop()) {
            View window = getActivity().getWindow().getDecorView();
            window.setSystemUiVisibility(window.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            int statusBarHeight = Utils.getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Three states from the checked count: none disables the button and hides the strip; below the
     * configured minimum shows the count but stays disabled; otherwise enabled. Example: minimum 3
     * and 2 checked gives the numbered label, a disabled button and a visible strip.
     */
    private void updateBottombar(List<MediaImage> imageList) {
        if (Collections.isEmpty(imageList)) {
            mTextEnsure.setText(Pissarro.instance().isMixtureMode() ? getString(R.string.taopai_pissarro_continue) : getString(R.string.taopai_pissarro_ensure));
            mTextEnsure.setEnabled(false);
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).hide(mBottomFragment).commitAllowingStateLoss();
        } else if (imageList.size() < mConfig.getMinSelectCount()) {
            mTextEnsure.setText(String.format(getString(Pissarro.instance().isMixtureMode() ? R.string.taopai_pissarro_continue_with_number : R.string.taopai_pissarro_ensure_number), imageList.size()));
            mTextEnsure.setEnabled(false);
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).show(mBottomFragment).commitAllowingStateLoss();
        } else {
            mTextEnsure.setText(String.format(getString(Pissarro.instance().isMixtureMode() ? R.string.taopai_pissarro_continue_with_number : R.string.taopai_pissarro_ensure_number), imageList.size()));
            mTextEnsure.setEnabled(true);
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).show(mBottomFragment).commitAllowingStateLoss();
        }
    }

    private void updateActionBarTitle(int position){
        if(getActionBar() != null){
            getActionBar().setTitle(getResources().getString(R.string.taopai_image_preview_title,position,mTotalCount));
        }
    }

    public void onBackPressed(){
        backGalleryActivity();
    }

    /**
     * The result is RESULT_CANCELED but still carries the checked and edited lists so the caller
     * can keep them; the casts require both lists to be ArrayList instances.
     */
    private void backGalleryActivity(){
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mCheckedMediaImages);
        intent.putParcelableArrayListExtra("PREVIEW_EDITED", (ArrayList<? extends Parcelable>) mEditedList);
        getActivity().setResult(Activity.RESULT_CANCELED,intent);
        getActivity().finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The badge shows the image's 1-based place in the checked list, e.g. the third checked image
     * shows 3; for unchecked images indexOf gives -1, which is passed to the strip as its selected
     * position.
     */
    @Override
    public void onPageSelected(int currentPosition) {
        mCurrentPosition = currentPosition;
        if (currentPosition >= mAllMediaImages.size()) {
            return;
        }
        MediaImage item = mAllMediaImages.get(currentPosition);
        if (mCheckedMediaImages.contains(item)) {
            mCheckableView.setNumber(mCheckedMediaImages.indexOf(item) + 1);
        } else {
            mCheckableView.setChecked(false);
        }
        int checkedPosition = mCheckedMediaImages.indexOf(item);
        mBottomFragment.setCheckedPosition(checkedPosition);
    }

    @Override
    public void onViewTap(View view, float x, float y) { //点击切换ActionBar显示状态
        changeExpandState(!mIsExpand);
    }

    /**
     * Does nothing if the state is unchanged; hiding slides the bottom bar down by its own height
     * and showing moves it back to 0.
     */
    private void changeExpandState(boolean isExpand) {
        if (mIsExpand == isExpand) {
            return;
        }
        mIsExpand = isExpand;
        if (isExpand) {
            showActionBar();
            mBottomBar.animate().translationY(0).start();

        } else {
            hideActionBar();
            mBottomBar.animate().translationY(mBottomBar.getHeight()).start();

        }
    }

    private void setStatusBarEnable(boolean enable) {
        if (!Compat.isAndroidLollipop()) {
            return;
        }
        Window window = getActivity().getWindow();
        Utils.setStatusBarEnable(window, enable);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_check) {
            handleCheckedState(v);

        } else if (id == R.id.edit) {
            toEffectsActivity();

        } else if (id == R.id.ensure) {
            // In mixture mode with multiple effects the confirm button goes straight to editing
            // without compression.
            if (Pissarro.instance().isMixtureMode() && FlowUtils.hasMultipleEffect()) { //混合流程直接打开编辑
                toMultipleEditActivity();
            } else {
                // With nothing checked, the current image is added to mCheckedMediaImages itself,
                // so it stays checked afterwards.
                if (Collections.isEmpty(mCheckedMediaImages)) { //默认选中当前图片
                    MediaImage item = getCurrentItem();
                    if (item != null) {
                        mCheckedMediaImages.add(item);
                    }
                }
                final TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
                // 判断上个页面是不是私人定制
                if (taopaiParams != null && taopaiParams.bizScene.equals("card_customization")) {
                    String url = PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pissaro_taopai_param", taopaiParams);
                    String[] pic_path = new String[mCheckedMediaImages.size()];
                    for (int i = 0; i < mCheckedMediaImages.size(); i++) {
                        pic_path[i] = mCheckedMediaImages.get(i).getPath();
                    }
                    bundle.putStringArray("pic_path", pic_path);
                    // The PREVIEW_CHECKED list is only added when toOtherBundle is false; the
                    // pic_path array of file paths is always sent.
                    if (!taopaiParams.toOtherBundle()) {
                        bundle.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mCheckedMediaImages);
                    }
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity ==null) {
                        return;
                    }
                    // Destination priority: degrade page, then onion fitting room post page, then
                    // the puzzle page when uniSence is puzzle, and otherwise the edit page chosen
                    // by bizScene; all use request code 132.
                    if (taopaiParams != null) {
                        if (taopaiParams.isDegradeTaopai) {
                            String destPage = PageUrlConstants.DEGRADE_IMAGE_EDIT_URL;
                            TPControllerInstance.getInstance(fragmentActivity).nextTo(destPage, bundle, 132);
                        } else if (taopaiParams.isOnionFittingRoomBizScene()) {
                            String destPage = PageUrlConstants.POST_PHOTO_PAGE_URL;
                            TPControllerInstance.getInstance(fragmentActivity).nextTo(destPage, bundle, 132);
                        } else if (taopaiParams.uniSence != null && "puzzle".equals(taopaiParams.uniSence)) {
                            String destPage = PageUrlConstants.UNIPUBLISH_PUZZLE;
                            TPControllerInstance.getInstance(fragmentActivity).nextTo(destPage, bundle, 132);
                        } else {
                            String destPage = PageUrlConstants.getImageEditPage(taopaiParams.bizScene, getContext());
                            TPControllerInstance.getInstance(fragmentActivity)
                                    .nextTo(destPage, bundle, 132, "");
                        }
                    }
                    return;
                }
                // Compressed results are rebuilt as new MediaImage objects holding only path and
                // id, in the order CompressTaskManager returns them, so other fields of the
                // checked images are not forwarded.
                mCompressManager.startCompress(mCheckedMediaImages, new CompressTaskManager.OnCompressListener() {
                    @Override
                    public void onComplete(List<Image> imageList) {
                        ArrayList<MediaImage> newList = new ArrayList<>();
                        for (Image image : imageList) {
                            MediaImage mediaImage = new MediaImage();
                            mediaImage.setPath(image.getPath());
                            mediaImage.setId(image.getLongId());
                            newList.add(mediaImage);
                        }
                        String url = PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pissaro_taopai_param", taopaiParams);
                        String[] pic_path = new String[newList.size()];
                        for (int i = 0; i < newList.size(); i++) {
                            pic_path[i] = newList.get(i).getPath();
                        }
                        bundle.putStringArray("pic_path", pic_path);
                        // Unlike the branch above, taopaiParams may be null here; then only the
                        // bundle is built and no navigation happens.
                        if (taopaiParams != null && !taopaiParams.toOtherBundle()) {
                            bundle.putParcelableArrayList("PREVIEW_CHECKED", newList);
                        }
                        FragmentActivity fragmentActivity = getActivity();
                        if (fragmentActivity ==null) {
                            return;
                        }
                        if (taopaiParams != null) {
                            if (taopaiParams.isDegradeTaopai) {
                                String destPage = PageUrlConstants.DEGRADE_IMAGE_EDIT_URL;
                                TPControllerInstance.getInstance(fragmentActivity).nextTo(destPage, bundle, 132);
                            } else if (taopaiParams.isOnionFittingRoomBizScene()) {
                                String destPage = PageUrlConstants.POST_PHOTO_PAGE_URL;
                                TPControllerInstance.getInstance(fragmentActivity).nextTo(destPage, bundle, 132);
                            } else if (taopaiParams.uniSence != null && "puzzle".equals(taopaiParams.uniSence)) {
                                String destPage = PageUrlConstants.UNIPUBLISH_PUZZLE;
                                TPControllerInstance.getInstance(fragmentActivity).nextTo(destPage, bundle, 132);
                            } else {
                                String destPage = PageUrlConstants.getImageEditPage(taopaiParams.bizScene, getContext());
                                TPControllerInstance.getInstance(fragmentActivity)
                                        .nextTo(destPage, bundle, 132, "");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The maximum is checked only when adding; e.g. with a limit of 9 and 9 already checked,
     * tapping an unchecked image shows a dialog and changes nothing, while unchecking is always
     * allowed.
     */
    private void handleCheckedState(View view) {
        CheckableView checkableView = (CheckableView) view;
        MediaImage item = null;
        int maxCount = mConfig.getMaxSelectCount();
        if (!checkableView.isChecked()) {
            if (mCheckedMediaImages.size() >= maxCount) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(String.format(getContext().getString(R.string.taopai_pissarro_maximum_pic),
                        mConfig.getMaxSelectCount()));
                builder.setPositiveButton(getContext().getString(R.string.taopai_pissarro_permission_dialog_ok), null);
                builder.show();
                return;
            }
        }
        if (mCurrentPosition >= mAllMediaImages.size()) {
            return;
        }
        item = mAllMediaImages.get(mCurrentPosition);
        // The list is changed only through the strip's addItem and removeItem; the size and index
        // read right after reflect the change only if those act on the list given by
        // setCheckedList.
        if (!checkableView.isChecked()) {
            mBottomFragment.addItem(item);
            mBottomFragment.setCheckedPosition(mCheckedMediaImages.size() - 1);
            mCheckableView.setNumberWithAnimation(mCheckedMediaImages.indexOf(item) + 1);
        } else {
            mBottomFragment.removeItem(item);
            mCheckableView.setChecked(false);
        }
        updateBottombar(mCheckedMediaImages);
    }

    /**
     * Sends only the current image to the bizScene edit page, and does nothing without
     * TaopaiParams; request 138 makes onActivityResult pass the result back and finish.
     */
    private void toEffectsActivity() { //图片编辑
        List<MediaImage> checkedImageList = new ArrayList<MediaImage>();
        MediaImage item = getCurrentItem();
        if (item != null) {
            checkedImageList.add(item);
        }
        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        if (taopaiParams == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putParcelableArrayList("PREVIEW_CHECKED",(ArrayList<? extends Parcelable>) checkedImageList);
        NavSupport.navigation(getContext())
                .forResult(138)
                .putExtra(bundle)
                .start(PageUrlConstants.getImageEditPage(taopaiParams.bizScene, getContext()));
    }

    /**
     * Works on a copy, so when nothing is checked the current image is sent without being added to
     * mCheckedMediaImages, unlike the ensure path in onClick.
     */
    private void toMultipleEditActivity() { //混合编辑
        List<MediaImage> checkedMediaImages = new ArrayList<>();
        checkedMediaImages.addAll(mCheckedMediaImages);
        if (Collections.isEmpty(checkedMediaImages)) {
            MediaImage item = getCurrentItem();
            if (item != null) {
                checkedMediaImages.add(item);
            }
        }
        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        if (taopaiParams == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putParcelableArrayList("PREVIEW_CHECKED",(ArrayList<? extends Parcelable>) checkedMediaImages);
        NavSupport.navigation(getContext())
                .forResult(138)
                .putExtra(bundle)
                .start(PageUrlConstants.getImageEditPage(taopaiParams.bizScene, getContext()));
    }

    /**
     * Reads the pager's own position rather than mCurrentPosition and returns null when the list
     * is empty or the position is out of range.
     */
    public MediaImage getCurrentItem() {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem >= 0 && currentItem < mAllMediaImages.size()) {
            return mAllMediaImages.get(currentItem);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { //编辑Activity返回
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For request 133 the returned path is written onto the current image object in place,
            // so addToEditedList and updateCheckedList find it by equals, and the adapter refresh
            // shows the new file.
            if (requestCode == 133) { //单页图片编辑
                if (data == null) {
                    return;
                }
                String  editPath = data.getStringExtra("IMAGE_PATH");
                MediaImage mediaImage = mAllMediaImages.get(mCurrentPosition);
                mediaImage.setPath(editPath);
                mediaImage.setEdited(true);
                addToEditedList(mediaImage);
                updateCheckedList(mediaImage);
                mAllMediaImages.set(mCurrentPosition, mediaImage);
                mPreviewAdapter.notifyDataSetChanged();
            } else if (requestCode == 138) {
                // Passes the edit page's result intent straight to this activity's caller and
                // closes the preview.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static list so a later preview does not pick up stale images.
        mViewPager.clearOnPageChangeListeners();
        mShareMemoryList = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back, returning the lists as a cancelled result.
        if(item.getItemId() == android.R.id.home){
            backGalleryActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Keeps one entry per image: editing the same image twice replaces its entry instead of adding
     * another.
     */
    private void addToEditedList(MediaImage mediaImage) {
        int index = mEditedList.indexOf(mediaImage);
        if (index >= 0) {
            mEditedList.set(index, mediaImage);
        } else {
            mEditedList.add(mediaImage);
        }
    }

    /**
     * Only images already checked are updated; unchecked edited images appear only in mEditedList.
     */
    private void updateCheckedList(MediaImage mediaImage) {
        int index = mCheckedMediaImages.indexOf(mediaImage);
        if (index >= 0) {
            mCheckedMediaImages.set(index, mediaImage);
            mBottomFragment.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the original-quality choice in the global Pissarro instance rather than in this
        // fragment.
        Pissarro.instance().setArtwork(isChecked);
    }
}
