/*
 * Builds a fixed-height title bar from an inflated layout: a back button that finishes the host
 * Activity, a centre area holding a text or image title plus up to four menu views supplied
 * through an ItemAdapter, and a more button that opens a PopManager popup listing mList. The same
 * menu list feeds both the popup items and the badge count on the more button, so refreshMoreList
 * follows each change to mList. When a menu with tag 1002 is in mList at attach time, a
 * WWDataChangeController pushes count updates into it until detach or clearMoreMenu. Once the bar
 * is made transparent, showing or hiding the popup fades a half-transparent black background in or
 * out through AlphaColorEvaluator. A separate helper downloads and downsamples images off the main
 * thread.
 */
package com.alibaba.wireless.widget.layout;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.app.IApp;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.CollectionUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.HttpsUtil;
import com.alibaba.wireless.widget.pop.PopItem;
import com.alibaba.wireless.widget.pop.PopManager;
import com.alibaba.wireless.widget.view.RedDotImageView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * Implements IAliTitleBarView; every constructor calls initView, so all child-view fields are set
 * before any public method can run.
 */
public class AlibabaTitleBarView extends RelativeLayout implements IAliTitleBarView {
	
	/**
	 * Pixel caps for a downloaded image in downLoaderImageInThread: a larger image is decoded with
	 * a sample size that brings its larger ratio to these caps down to about one.
	 */
	public final int IMAGE_HEIGHT_MAX=DisplayUtil.dipToPixel(18);
	public final int IMAGE_WIDTH_MAX= DisplayUtil.dipToPixel(100);
	private ImageView mBackImage;
	/**
	 * Items of the more popup, in display order; transferDataToPop and refreshMoreBtnNum read it,
	 * and setBarMoreMenu merges new menus into it by name.
	 */
	protected ArrayList<MenuInfo> mList = new ArrayList<MenuInfo>();
	private WWDataChangeController mWWDataChangeController;
	/**
	 * The menus last placed in the bar by setBarMenu(ItemAdapter).
	 */
	private ArrayList<MenuInfo> mBarMenuList = new ArrayList<MenuInfo>();
	private RedDotImageView mMoreBtn;
	private LinearLayout mCenterLayout;
	private TextView mTitletext;
	private TextView mSubTitleText;
	/**
	 * 背景为图片的时候使用
	 */
	public AlibabaImageView mFullbackground;
	private View mArrowView;
	private RelativeLayout mCenterBaseLayout;
	private AlibabaImageView mTitleImg;
	private View mTitleImginterval;

	private static IMenuCreator sDefaultCreator;
	protected PopManager popManager;
	/**
	 * 背景透明时,弹出/关闭更多菜单会播放黑色渐变动画
	 */
	protected boolean mIsTitleTranspant;

	private View mLine;

	/**
	 * Width and height in dp of image menu views, passed to ItemAdapter.onBinderView;
	 * setMenuTagSize only affects menus set afterwards.
	 */
	private int mMenuTagSize = Menu_Tag_Size;
	
	/**
	 * Set when the view is detached and not cleared in this class; the read loop in download then
	 * returns null instead of the data.
	 */
	private boolean isNeedCancle;

	/**
	 * 关闭按钮
	 */
	private ImageView mClusterClose;
	LinearLayout mChangeModeLayout;
	TextView mChangeModeTextView;

	public AlibabaTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();

	}

	public AlibabaTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();

	}

	public AlibabaTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public AlibabaTitleBarView(Context context) {
		super(context);
		initView();

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
	}

	/**
	 * Count tracking is registered here and undone in onDetachedFromWindow, so a tag-1002 menu
	 * must be in mList before attach (or before onViewCreate is called again) to be tracked.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onViewCreate();
	}

	public void onViewCreate(){
		registerWW();
	}

	public ImageView getBackImage() {
		return mBackImage;
	}

	/**
	 * Linear search returning the first item of mList whose tag id matches, or null when none
	 * does.
	 */
	private MenuInfo getMenuInfo(int id){
		if (mList == null) {
			return null;
		}
		for(int i=0;i<mList.size();i++){
			if (mList.get(i).getTagId() == id) {
				return mList.get(i);
			}

		}
		return null;
	}

	/**
	 * Same 48 dp height that onMeasure forces.
	 */
	@Override
	public int getMeasureHeight(){
		return DisplayUtil.dipToPixel(48);
	}
	/**
	 * Only the first tag-1002 item is looked at, and a controller is created only if none exists
	 * yet, so one controller at most listens at a time.
	 */
	private void registerWW() {
		for(int i=0;i< mList.size();i++){
			if(mList.get(i).getTagId() == 1002){
				if(mWWDataChangeController == null && getMenuInfo(1002) != null){
					mWWDataChangeController = new WWDataChangeController(getContext(),new MenuInfoChangeCallBack() {

						@Override
						public void onMenuInfoChangeCallBack(MenuInfo menuInfo) {
							// The callback's MenuInfo is matched back to the list by tag id, so an
							// update is dropped if that item was removed meanwhile.
							MenuInfo changeInfo =  getMenuInfo(menuInfo.getTagId());
							if (changeInfo == null) {
								return;
							}
							changeInfo.setNoRedPointNum(menuInfo.getNoRedPointNum());
							changeInfo.setRedPointNum(menuInfo.getRedPointNum());

							// Without a popup yet, only the badge on the more button needs
							// updating; otherwise the popup items are rebuilt so their counts
							// change too.
							if (popManager == null) {
								refreshMoreList();
								return;
							}
							ArrayList<PopItem> popItems = new ArrayList<PopItem>();
							transferDataToPop(popItems);
							popManager.setMenuItems(popItems);
							refreshMoreList();
						}
					});
					mWWDataChangeController.setMenuInfo(getMenuInfo(1002));
					mWWDataChangeController.registerWWDataChange();

				}
				break;
			}
		}
	}

	/**
	 * Clearing the field lets the next registerWW create a fresh controller.
	 */
	private void unregisterWW() {
		if (mWWDataChangeController != null) {
			mWWDataChangeController.unregisterWWDataChange();
			mWWDataChangeController = null;
		}

	}

	public void onViewDestroy(){
		unregisterWW();
	}

	/**
	 * Cancels running downloads before dropping the count listener.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		stopDownloadThreadifExits();
		onViewDestroy();

	}

	/**
	 * Only raises the flag; a running download notices it after its next read.
	 */
	private void stopDownloadThreadifExits() {
		isNeedCancle =true;

	}

	public static AlibabaTitleBarView createTitleBarView(Context context){
		return new AlibabaTitleBarView(context);
	}

	public void setBackViewVisibility(int visibility) {

		mBackImage.setVisibility(visibility);
	}

	public void setBackViewImageResource(int resId) {
		if(mBackImage != null){
			mBackImage.setImageResource(resId);
		}

	}

	public void setBackViewImageResource(Drawable resId) {
		if(mBackImage != null){
			mBackImage.setImageDrawable(resId);
		}

	}



	public void setBackViewImageResource(Bitmap bitmap) {
		if(mBackImage != null){
			mBackImage.setImageBitmap(bitmap);
		}

	}

	/**
	 * 背景在透明与半透明黑色之间渐变
	 */
	protected void showTitleBlackColorAnimator(boolean isdeep){
		// The property name makes the animator call setBackgroundColorStr with strings produced by
		// AlphaColorEvaluator, so renaming that setter breaks the fade; the deep fade goes from
		// fully transparent to half-transparent black and the reverse fade goes back.
		final ObjectAnimator animator;
		if(isdeep){
			//透明变深色
			animator = ObjectAnimator.ofObject(this, "BackgroundColorStr", new AlphaColorEvaluator(), "#00000000", "#7F000000");



		}else {
			//深色变透明
			animator = ObjectAnimator.ofObject(this, "BackgroundColorStr", new AlphaColorEvaluator(), "#7F000000", "#00000000");


		}
		// Accelerating interpolation over 250 ms.
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(250);
		animator.start();

	}

	private static final int Menu_Tag_Size = 40;
	public ImageView getClusterClose() {
		return mClusterClose;
	}



	/**
	 * Order matters: the layout is inflated before any lookup, and setBarBackgroundColor and
	 * setBarMoreMenu run only after mLine and mMoreBtn are found, since both touch them.
	 */
	private void initView() {

		inflate(getContext(), R.layout.ali_title_bar_layout, this);
		mBackImage = (ImageView) findViewById(R.id.v5_common_return);
		// The host Context is cast to Activity, so the bar must be created with an Activity
		// context or a back click fails with ClassCastException.
		mBackImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				HashMap<String,String> utParam = new HashMap<String, String>(1);
				DataTrack.getInstance().customEvent("", "amug_back",utParam);
				((Activity) getContext()).finish();
			}
		});
		mFullbackground = (AlibabaImageView) findViewById(R.id.full_back);
		mClusterClose = (ImageView) findViewById(R.id.close_cluster);

		mLine = findViewById(R.id.line);
		mMoreBtn = (RedDotImageView) findViewById(R.id.v5_common_more_btn);
		// Toggles the popup: the first click creates the PopManager inside showPopupWindow, later
		// clicks hide or show it depending on whether it is showing.
		mMoreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popManager == null) {
					showPopupWindow();
					return;
				}
				if (popManager.isPopMenuShow()) {
					dismissPopupWindowWithAnimation();
				}else {
					showPopupWindow();
				}

			}
		});
		mMoreBtn.setImageResource(R.drawable.title_black_more_icon);
		mCenterLayout = (LinearLayout) findViewById(R.id.layout_normal);
		mTitletext = (TextView) findViewById(R.id.v5_common_title);
		mSubTitleText = (TextView) findViewById(R.id.v5_common_sub_title);
		mTitleImg = (AlibabaImageView)findViewById(R.id.image_title);
		// Text title is the default; setBarTitlePath or setBarTitleImage switch to the image view.
		mTitleImg.setVisibility(View.GONE);
		mTitleImginterval = findViewById(R.id.interverimage);
		mTitleImginterval.setVisibility(View.VISIBLE);
		mCenterBaseLayout = (RelativeLayout)findViewById(R.id.centerbaselayout);
		mArrowView = findViewById(R.id.v5_favorite_arrow);
		setBarBackgroundColor(Color.parseColor("#FFFFFF"));
		// Seeds the more menu with the default list, which registerWW later scans for tag 1002.
		setBarMoreMenu(AlibabaTitleBarView.createDefaultMenus(getContext()));
		mChangeModeLayout = (LinearLayout)this.findViewById(R.id.change_mode_layout);
		// The change-mode views are optional in the layout; their setters check for null.
		if (null != mChangeModeLayout) {
			mChangeModeTextView = (TextView)mChangeModeLayout.findViewById(R.id.change_mode_text);
		}
	}
	
	/**
	 * Returns the registered creator's list when it is non-null and non-empty; otherwise builds
	 * two built-in items, tag 1001 starting the home Intent obtained from the IApp service and tag
	 * 2004 navigating to a fixed feedback page.
	 */
	public static ArrayList<MenuInfo> createDefaultMenus(final Context context){
		ArrayList<MenuInfo> datas = null;
		if(sDefaultCreator != null){
			datas =  sDefaultCreator.createDefaultMenu(context);
		}
		
		if(datas == null || datas.size() == 0){
			datas = new ArrayList<MenuInfo>(2); 
			MenuInfo titleMenu = new MenuInfo(1001,R.drawable.v11_titleview_icon_home,"首页", new MenuInfo.MenuClickListener() {

				@Override
				public void OnClickListener(int id) {

					// The home click assumes the IApp service is available and returns a startable
					// Intent.
					IApp iapp = (IApp) ApplicationBundleContext.getInstance().getService(IApp.class);
					Intent homeIntent = iapp.getHomeIntent();
					
					context.startActivity(homeIntent);
				}
			});
			MenuInfo conmmentMenu = new MenuInfo(2004,R.drawable.v11_feedback_icon,"反馈/举报",new MenuInfo.MenuClickListener() {
				
				@Override
				public void OnClickListener(int id) {
					
					String url = "https://market.example/app/feedback/html/index.html";
					Nav.from(context).
					to(Uri.parse(url));
					
					
				}
			});
			
			
			datas.add(titleMenu);
			datas.add(conmmentMenu);

		}
		return datas;
	}

	/**
	 * Text and image titles are mutually exclusive: showTextTitle hides the image view and
	 * showImageTitle hides the text.
	 */
	private void showTextTitle() {
		mTitletext.setVisibility(View.VISIBLE);
		mTitleImg.setVisibility(View.GONE);

	}
	private void showTextSubTitle() {
		mSubTitleText.setVisibility(View.VISIBLE);

	}
	private void showImageTitle() {
		mTitletext.setVisibility(View.GONE);
		mTitleImg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only hides the subtitle text; no image view is shown for it.
	 */
	private void showSubImageTitle() {
		mSubTitleText.setVisibility(View.GONE);
	}

	public void setTitleType(int type) {

	}


	public void setTitleColor(int color) {

		mTitletext.setTextColor(color);
	}


	@Override
	public void setTitle(CharSequence title) {
		
		showTextTitle();
		mTitletext.setText(title);
	}
	
	public void setSubTitleColor(int color) {
		mSubTitleText.setTextColor(color);
	}
	
	public void setSubTitle(CharSequence title) {
		showTextSubTitle();
		mSubTitleText.setText(title);
	}

	public void setSubTitleTextSize(float size) {
		mSubTitleText.setTextSize(size);
	}
	
	public void setTitleBackGround(int title) {
		mTitletext.setBackgroundResource(title);
	}

	public void setSubTitleBackGround(int title) {
		mSubTitleText.setBackgroundResource(title);
	}

	public void setTitleClickListener(OnClickListener clickListener) {

		mTitletext.setOnClickListener(clickListener);
	}
	
	public void setSubTitleClickListener(OnClickListener clickListener) {

		mSubTitleText.setOnClickListener(clickListener);
	}
	
	/**
	 * Setter used by the ObjectAnimator in showTitleBlackColorAnimator; empty strings are ignored,
	 * others must be in a form Color.parseColor accepts, such as #AARRGGBB.
	 */
	public void setBackgroundColorStr(String color){
		if (TextUtils.isEmpty(color)){
			return;
		}
		super.setBackgroundColor(Color.parseColor(color));
	}
	
	/**
	 * Switches from text to image title, then ImageService loads the path into the title view.
	 */
	@Override
	public void setBarTitlePath(String path) {
		
		showImageTitle();
		ServiceManager.get(ImageService.class).bindImage(mTitleImg,
				path);
	}

	/**
	 * The title view is resized to the bitmap's pixel width and height before the bitmap is set; a
	 * null bitmap leaves the current title unchanged.
	 */
	@Override
	public void setBarTitleImage(Bitmap bt){
		//判断如果为空就直接返回
		if (bt == null) {
			return ;
		}
		showImageTitle();
		mTitleImg.setLayoutParams(
		    new LinearLayout.LayoutParams(bt.getWidth(),bt.getHeight()));
		mTitleImg.setImageBitmap(bt);
	}
	
	/**
	 * A non-null bitmap only hides the subtitle text; the bitmap itself is not placed in any view.
	 */
	public void setSubBarTitleImage(Bitmap bt){
		//判断如果为空就直接返回
		if (bt == null) {
			return ;
		}
		showSubImageTitle();
	}

	/**
	 * Wraps the list in a DefaultAdapter so the same id and size rules apply.
	 */
	@Override
	public void setBarMenu(ArrayList<MenuInfo> menus){
		setBarMenu(new DefaultAdapter(menus));

	}

	
	/**
	 * Supplies the default more-menu list for bars created after setDefaultMenuCreator installs
	 * it.
	 */
	public static interface IMenuCreator{
		public ArrayList<MenuInfo> createDefaultMenu(Context context);
	}
	
	/**
	 * setBarMenu calls onCreateView then onBinderView for each menu in getMenus order;
	 * onBinderView is responsible for adding the view to the parent.
	 */
	public interface ItemAdapter{

		public View onCreateView(ViewGroup parentView, MenuInfo menuInfo);
		public void onBinderView(ViewGroup parentView, View titleView,
				MenuInfo menuInfo, int menuTagSize);
		public ArrayList<MenuInfo> getMenus();
	}
	
	/**
	 * Builds a TextView for logotype 0 and an ImageView for any other value; both carry their
	 * MenuInfo under R.id.tag, which is how setBarMenu later recognises removable views.
	 */
	public static class DefaultAdapter implements ItemAdapter{

		private ArrayList<MenuInfo> mInfos;
		
		public DefaultAdapter(ArrayList<MenuInfo> menus){
			mInfos = menus;
		}
		
		@Override
		public View onCreateView(ViewGroup parentView, MenuInfo menuInfo) {
			if (menuInfo.getLogotype() == 0) {
				return createTextView(parentView.getContext(),menuInfo);
			}else {
				return createImageView(parentView.getContext(),menuInfo);
			}
		}
		
		@Override
		public void onBinderView(ViewGroup parentView, View titleView,
				MenuInfo menuInfo, int menuTagSize) {
			// Text items wrap their content; image items are square at menuTagSize dp, 40 dp by
			// default.
			LinearLayout.LayoutParams params;
			if (menuInfo.getLogotype() == 0) {
				params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			}else {
				params = new LinearLayout.LayoutParams(DisplayUtil.dipToPixel(menuTagSize),
						DisplayUtil.dipToPixel(menuTagSize));
			}

			params.rightMargin = DisplayUtil.dipToPixel(menuInfo.getRightMargin());
			// The view id comes from the item's position in mInfos, so the first menu gets the id
			// resource named title_bar_menu_1; mInfos must be the list setBarMenu iterates, as it
			// is in this class.
			titleView.setId(getIdByIndex(parentView.getContext(), mInfos.indexOf(menuInfo)));
			parentView.addView(titleView, params);
			if (titleView instanceof ImageView) {
				setMenuImageView(menuInfo, (ImageView) titleView);
			}
		}
		
		@Override
		public ArrayList<MenuInfo> getMenus() {
			return mInfos;
		}

		/**
		 * Looks up an id resource by name at runtime; getIdentifier returns 0 when the name is not
		 * defined.
		 */
		private int getIdByIndex(Context context,int index){
			return context.getResources().getIdentifier("title_bar_menu_"+(index+1), "id", context.getPackageName());
		}

		/**
		 * Icon sources are tried in order: resource id above 0, then bitmap, then URL loaded by
		 * ImageService; with none set the view keeps the layout's image.
		 */
		private void setMenuImageView(final MenuInfo tag, final ImageView imageView) {
			if (tag == null || imageView == null) {
				return;
			}
			if (tag.getResId() > 0) {
				imageView.setImageResource(tag.getResId());
				return;
			}
			if (tag.getBitmap() != null) {
				imageView.setImageBitmap(tag.getBitmap());
				return;
			}
			if (!TextUtils.isEmpty(tag.getResUrl())) {
				ServiceManager.get(ImageService.class).bindImage(imageView,
						tag.getResUrl());
				return;
			}
		}

		/**
		 * The click reports the menu's tag id, not the view id, to its listener.
		 */
		private View createImageView(Context context,final MenuInfo menuInfo){
			ImageView temp = (ImageView) View.inflate(context, R.layout.ali_title_image, null);

			temp.setTag(R.id.tag,menuInfo);

			temp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (menuInfo.getClickListener() != null) {
						menuInfo.getClickListener().OnClickListener(menuInfo.getTagId());
					}
				}
			});
			return temp;
		}

		private View createTextView(Context context,final MenuInfo menu){
			TextView temp = (TextView) View.inflate(context, R.layout.ali_title_text, null);
			temp.setTag(R.id.tag, menu);
			temp.setText(menu.getMenuName());
			temp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (menu.getClickListener() != null) {
						menu.getClickListener().OnClickListener(menu.getTagId());
					}
				}
			});
			return temp;
		}

	}

	public void setMenuTagSize(int sizeDP){
		mMenuTagSize = sizeDP;
	}

	/**
	 * More than four menus throw a RuntimeException before anything changes; a null adapter or an
	 * empty list leaves the bar as it is.
	 */
	public void setBarMenu(ItemAdapter adapter) {
		if (adapter == null) {
			return ;
		}

		ArrayList<MenuInfo> menus = adapter.getMenus();

		if(CollectionUtil.isEmpty(menus)){
			return;
		}
		
		if (menus.size() > 4) {
			throw new RuntimeException("size太多了,不能超过4个");
		}
		// Walks backwards so removing a child does not shift the indexes still to be visited; only
		// adapter-made views, which carry R.id.tag, are removed, keeping the layout's own
		// children.
		for (int i = mCenterLayout.getChildCount()-1; i >=0; i--) {
			//删除只针对能删除的
			if (mCenterLayout.getChildAt(i).getTag(R.id.tag) != null) {
				mCenterLayout.removeView(mCenterLayout.getChildAt(i));
			}
		}
		for (int i=0;i<menus.size();i++) {
			MenuInfo info = menus.get(i);
			
			View view = adapter.onCreateView(mCenterLayout,menus.get(i));
			adapter.onBinderView(mCenterLayout, view, info,mMenuTagSize);
		}
		mBarMenuList = menus;
	}
	
	/**
	 * Matches children by reference to the MenuInfo stored under R.id.tag, so the caller must pass
	 * the same instance given to setBarMenu; an unknown info changes nothing.
	 */
	@Override
	public void setBarMenuVisibility(MenuInfo info,int visibility){

		//内部检测info是否属于这个里面
		if (mCenterLayout.getChildCount() < 1) {
			return;
		}
		for (int i=0;i< mCenterLayout.getChildCount();i++) {
			if (mCenterLayout.getChildAt(i).getTag(R.id.tag) == info) {
				mCenterLayout.getChildAt(i).setVisibility(visibility);
			}
		}
	}

	/**
	 * Same reference match as setBarMenuVisibility, but toggles the selected state.
	 */
	public void setBarMenuSelect(MenuInfo info,boolean visibility){
		if (mCenterLayout.getChildCount() < 1) {
			return;
		}
		for (int i=0;i< mCenterLayout.getChildCount();i++) {
			if (mCenterLayout.getChildAt(i).getTag(R.id.tag) == info) {
				mCenterLayout.getChildAt(i).setSelected(visibility);
			}
		}
	}

	/**
	 * Null or empty lists are ignored; otherwise items are merged into mList by name and the badge
	 * and any open popup are refreshed.
	 */
	@Override
	public void setBarMoreMenu(ArrayList<MenuInfo> menus) {
		if (!isMenusExits(menus)) {
			return;
		}

		overrideMenus(menus);
		refreshMoreList();
	}

	/**
	 * For each existing item, the first new item with the same name is passed to the existing
	 * item's transferData and marked overridden so it is not appended; for example mList [home]
	 * with menus [home2 named like home, share] ends as [home, share]. New items with either of
	 * the two feedback names checked are marked overridden whenever mList is non-empty, and all
	 * such items are relabelled to the built-in feedback label.
	 */
	private void overrideMenus(ArrayList<MenuInfo> menus) {
		if (mList != null) {
			for(MenuInfo oldinfo:mList){
				for (MenuInfo newinfo:menus) {
					if (newinfo.getMenuName().equals("意见反馈")||newinfo.getMenuName().equals("我要反馈")) {
						newinfo.hasOverride=true;
						continue;
					}
					if (oldinfo.getMenuName().equals(newinfo.getMenuName())) {
						newinfo.hasOverride=true;
						oldinfo.transferData(newinfo);
						break;
					}
				}
			}

			for (MenuInfo newinfo:menus) {
				if (newinfo.getMenuName().equals("意见反馈")||newinfo.getMenuName().equals("我要反馈")) {
					newinfo.setMenuName("反馈/举报");
				}

				if (!newinfo.hasOverride) {
					mList.add(newinfo);
				}
			}
		}else {
			// A null mList adopts the caller's list itself.
			mList = menus;
		}
	}
	
	/**
	 * Replaces the bar menus with this single item.
	 */
	@Override
	public void setBarMenu(MenuInfo menuInfo){
		ArrayList<MenuInfo> temps = new ArrayList<MenuInfo>();
		temps .add(menuInfo);
		setBarMenu(temps);
	}

	@Override
	public void setBarMoreMenu(MenuInfo menu) {
		ArrayList<MenuInfo> temps = new ArrayList<MenuInfo>();
		temps .add(menu);
		setBarMoreMenu(temps);
	}

	/**
	 * Stops count updates first, since the tag-1002 item they feed is removed with everything
	 * else.
	 */
	@Override
	public void clearMoreMenu() {
		unregisterWW();
		mList.clear();
		refreshMoreList();
	}
	
	protected boolean isMenusExits(ArrayList<MenuInfo> menus) {
		return (menus != null && menus.size() != 0);
	}

	/**
	 * Items are rebuilt from mList each time the popup is shown, and the tag-1002 callback in
	 * registerWW also replaces them.
	 */
	protected void showPopupWindow() {
		// The first call creates the PopManager with the host Activity; on a transparent bar the
		// black fade starts together with the popup.
		ArrayList<PopItem> popItems = new ArrayList<PopItem>();
		transferDataToPop(popItems);
		if (popManager == null) {
			popManager = new PopManager((Activity)getContext(), popItems);
		} else {
			popManager.setMenuItems(popItems);
		}
		popManager.showPopMenu(null);
		if (mIsTitleTranspant) {
			showTitleBlackColorAnimator(true);
		}

	}
	
	/**
	 * Converts each item of mList, in order, to a PopItem; icons follow the same precedence as
	 * menu views: resource id, then bitmap, then URL.
	 */
	protected void transferDataToPop(ArrayList<PopItem> popItems) {
		for(final MenuInfo menuInfo:mList){
			PopItem.Builder builder = new PopItem.Builder();

			builder.setId(menuInfo.getTagId()).setName(menuInfo.getMenuName());
			if (menuInfo.getResId() > 0) {
				builder.setIconDrawable(getContext().getResources().getDrawable(menuInfo.getResId()));
			}else if (menuInfo.getBitmap() != null) {
				builder.setIconBitMap(menuInfo.getBitmap());
			}else if(!TextUtils.isEmpty(menuInfo.getResUrl())){
				builder.setIconUrl(menuInfo.getResUrl());
			}
			
			// Only tag 1002 shows a message point, carrying both counts so the popup can draw
			// them.
			if (menuInfo.getTagId() == 1002) {
				builder.setMessageType(PopItem.HAS_MESSAGE_POINT)
				.setCountNum(menuInfo.getNoRedPointNum())
				.setRedPointNum(menuInfo.getRedPointNum());
			}
			
			// Every item click runs the menu's listener with the item id and then closes the
			// popup.
			builder .setOnClickListener(new PopItem.PopClickListener() {

				@Override
				public void onClick(View v, int id) {	
					if (menuInfo.getClickListener() != null) {
						menuInfo.getClickListener().OnClickListener(id);
					}
					dismissPopupWindowWithAnimation();
				}
			});
			popItems.add(builder.build());
		}
	}

	/**
	 * Assumes popManager exists; both callers reach it only after showPopupWindow has created it.
	 */
	private void dismissPopupWindowWithAnimation(){
		popManager.hidePopMenu();
		if (mIsTitleTranspant) {
			showTitleBlackColorAnimator(false);
		}
	}
	
	@Override
	public void setBarBackgroundColor(int backgoundColor) {
		setBackgroundColor(backgoundColor);
		// The divider line shows only for exactly opaque white, the default set in initView; any
		// other color hides it.
		if (backgoundColor == Color.parseColor("#FFFFFF")) {
			mLine.setVisibility(View.VISIBLE);
		}else {
			mLine.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void setBarBackgroundAlpha(int alpha) {
		// Changes the alpha of the current background drawable, so a background must already be
		// set; initView's white color provides one. Alpha 0 hides the divider and marks the bar
		// transparent, which turns on the black fade when the popup opens or closes.
		this.getBackground().setAlpha(alpha);
		if (alpha ==0) {
			mLine.setVisibility(View.INVISIBLE);
		}else {
			mLine.setVisibility(View.VISIBLE);
		}
		
		if (alpha == 0) {
			mIsTitleTranspant = true;
		}else {
			mIsTitleTranspant = false;
		}
	}
	
	public void setUIElementAlpha(int alpha){
		
		for(int i=0;i<this.getChildCount();i++){
			// Maps 0..255 to a view alpha of 0..1, for example 128 gives about 0.5; the bar's own
			// background is untouched.
			this.getChildAt(i).setAlpha((float) ((float)alpha/255.0));
		}
	}

	
	@Override
	public void setBarBackgroundImage(int resId) {
		
		// Image backgrounds hide the divider line.
		setBackgroundResource(resId);
		mLine.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void setBarBackgroundImage(Bitmap bt) {
		
		BitmapDrawable bitmap = new BitmapDrawable(bt);
		this.setBackgroundDrawable(bitmap);

	}
	
	@Override
	public void setBarBackgroundImage(String path) {
		
		// Loads into the full-size image view from the layout, not into the bar's own background.
		ServiceManager.get(ImageService.class)
					.bindImage(mFullbackground, path);

	}
	
	// 根据样式设置UI颜色 1白色，2黑色
	@Override
	public void setBarUIElementColorStyle(int styleType) {
		// Style values other than 1 and 2 change nothing.
		if (1 ==styleType) {
			mBackImage.setImageResource(R.drawable.icon_title_white_back_margin);
			mTitletext.setTextColor(Color.parseColor("#FFFFFF"));
			mSubTitleText.setTextColor(Color.parseColor("#FFFFFF"));
			mMoreBtn.setNumColor(Color.parseColor("#FFFFFF"));
			mMoreBtn.setImageResource(R.drawable.title_white_more_icon);
			mMoreBtn.setBlackNumWhiteBackgroud();
		}else if(2 == styleType){
			mBackImage.setImageResource(R.drawable.icon_title_black_back_margin);

			mTitletext.setTextColor(Color.parseColor("#222222"));
			mSubTitleText.setTextColor(Color.parseColor("#222222"));
			mMoreBtn.setNumColor(Color.parseColor("#eb3625"));
			mMoreBtn.setImageResource(R.drawable.title_black_more_icon);
			mMoreBtn.setWhiteNumRedBackgroud();
		}

	}
	
	@Override
	public void setCenterCustomView(View view) {

		if (view != null) {
			// Added on top of the existing centre content, filling the centre base layout; earlier
			// custom views stay.
			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
					, LayoutParams.MATCH_PARENT);
			mCenterBaseLayout.addView(view, params);
		}
	}
	
	@Override
	public void setAllCustomView(View view) {

		if (view != null) {
			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
					, LayoutParams.MATCH_PARENT);

			// Added as the bar's last child so it fills the whole bar and draws over the other
			// children.
			addView(view, params);
		}
	}


	@Override
	public void setReturnBtnBackGround(int resId) {
		// Resource ids of 0 or less are ignored.
		if (resId <= 0) {
			return;
		}
		mBackImage.setImageResource(resId);
	}

	@Override
	public void setMoreBtnBackGround(int resId) {

		if (resId <= 0) {
			return;
		}
		mMoreBtn.setImageResource(resId);
	}

	public void setMoreBtnSize(int width, int height) {
		if (mMoreBtn != null && mMoreBtn.getLayoutParams() != null) {
			ViewGroup.LayoutParams params = mMoreBtn.getLayoutParams();
			params.width = width;
			params.height = height;
			mMoreBtn.setLayoutParams(params);
		}
	}
	
	/**
	 * Ignores the parent's constraints: the bar is always exactly the screen width and 48 dp tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
			widthMeasureSpec=MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(), MeasureSpec.EXACTLY);
			heightMeasureSpec=MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPixel(48), MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	/**
	 * Runs download on a pool thread, reads only the image bounds first, picks a sample size,
	 * decodes, and posts the bitmap to the callback through Handler_; an IOException, empty or
	 * null data, or bounds of zero end the task without a callback.
	 */
	private void downLoaderImageInThread(final String path,final ImageLoadcallback callback){
		AliThreadPool.runNow(new Runnable() {
			
			@Override
			public void run() {
				byte[] s;
				try {
					s = download(path);
					if (s != null && s.length > 0) {
						BitmapFactory.Options options = new BitmapFactory.Options();
				        options.inJustDecodeBounds = true;
				        
				        BitmapFactory.decodeByteArray(s, 0, s.length,options);
				        if (options.outWidth <= 0 || options.outHeight <= 0) {
				        	return ;
				        }
				        final int outwidth = options.outWidth;
				        final int outheight = options.outHeight;
				        
				        // Example: with caps of 200 by 36 pixels, a 600 by 72 image gives ratios
				        // 3.0 and 2.0, so inSampleSize is ceil(3.0) = 3; an image within both caps
				        // is decoded at full size.
				        final float tempratioWidth = outwidth/(float)IMAGE_WIDTH_MAX;
				        final float tempratioHeight = outheight/(float)IMAGE_HEIGHT_MAX;
				        
				        if (Math.max(tempratioWidth, tempratioHeight) > 1 ) { 
				        	float scale = Math.max(tempratioWidth, tempratioHeight);
				        	options.inSampleSize = (int) Math.ceil(scale);
				        }
				         options.inJustDecodeBounds = false;
				         final Bitmap result = BitmapFactory.decodeByteArray(s, 0, s.length,options);
				         Handler_.getInstance().post(new Runnable() {
							
							@Override
							public void run() {
								if (callback!=null) {
									callback.onBitmapLoad(result);
								}
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			
				
			}
		});
	}
	
	interface ImageLoadcallback{
		public void onBitmapLoad(Bitmap bitmap);
	}
	
	/**
	 * 默认下载
	 * 
	 * @param surl
	 * @return 下载的数据，取消时返回null
	 * @throws IOException
	 */
	public byte[] download(String surl) throws IOException {

	     
			String url = surl;
	
			// The whole body is buffered in memory before returning, and the call blocks on
			// network I/O, so it belongs off the main thread as in downLoaderImageInThread.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			

			

			
			DataInputStream in = null;
			InputStream is = null;
			HttpURLConnection connection = null;
			try {
				url = HttpsUtil.fixUrlSchema(url);
				connection = (HttpURLConnection) new URL(url)
						.openConnection();
	
				setConnectProp(connection);

	
				connection.connect();
				int rcode = connection.getResponseCode();
				// Any status outside 200..299 is raised as an IOException that names the URL and
				// code.
				if (rcode < 200 || rcode >= 300) {
					throw new IOException("url is " + surl + "; response code is "
							+ rcode);
				}
	
				int totalSize = connection.getContentLength();
				is = connection.getInputStream();
				String encoding = connection.getContentEncoding();
	
				// Decompresses only when the server declares exactly gzip, matching the
				// Accept-Encoding set in setConnectProp.
				if (encoding != null && "gzip".equals(encoding)) {
					GZIPInputStream gzip = new GZIPInputStream(is);
					in = new DataInputStream(gzip);
				} else {
					in = new DataInputStream(is);
				}
	
				 
				int len = 0;
				// Reads in 32 KB chunks until end of stream.
				byte[] buffer = new byte[1024 * 32];
	
				for (;;) {
					len = in.read(buffer, 0, buffer.length);
					if (len == -1) {
						break;
					}
					// Cancellation is checked after each successful read, so a detached view gets
					// null and the caller's null check skips decoding.
					if (isNeedCancle) {
						return null;
					}
					 
					output.write(buffer, 0, len);
				}
	
				return output.toByteArray();
			} 
			finally {
				// The streams and the connection are closed, and errors from close are swallowed
				// so they cannot hide the result or the original exception.
				if (in == null && is != null) {
					// Closing the DataInputStream also closes the stream it wraps, so the raw
					// stream is closed directly only when no wrapper was made.
					try{is.close();}catch(Exception e){}
				}
				if (in != null) {
					try{in.close();}catch(Exception e){}
				
				}
				if (connection != null) {
					connection.disconnect();
				}
				 
			}
		 
	}
	
	    /**
	     * 设置联网属性
	     *
	     * @param conn
	     */
		private void setConnectProp(HttpURLConnection conn) {
			// 设置连接超时为10秒
			conn.setConnectTimeout(10000);
			// 设置读取超时为10秒
			conn.setReadTimeout(10000);
			
			// Asks for gzip; download unwraps the body when the response says so.
			conn.setRequestProperty("Accept-Encoding", "gzip");

			conn.setUseCaches(false);
		}
	
	
	//****************************************************
	// *********更多菜单相关操作 **********************
	
	protected void refreshMoreList() {
		// The open popup is told to redraw only if it is showing; the badge count updates every
		// time.
		if (popManager != null && popManager.isPopMenuShow()) {
			// 弹出框已经显示时强制刷新
			popManager.notifyMenuData();
		}
		refreshMoreBtnNum();
		
		
	}

	/**
	 * Plain counts take priority: if any item has one, their sum is shown with the flag true;
	 * otherwise the red-point sum is shown with false. Example: counts 2 and 0 with red points 0
	 * and 3 show 2 with true; counts 0 and 0 with red points 1 and 3 show 4 with false.
	 */
	private void refreshMoreBtnNum(){
		if(mList == null)
			return ;
		int noRedPointNum = 0;
		int redPointNum = 0;
		for (int i = 0; i < mList.size(); i++) {
			noRedPointNum += mList.get(i).getNoRedPointNum();
			redPointNum += mList.get(i).getRedPointNum();
		}
		if (noRedPointNum > 0) {
			mMoreBtn.setUnReadNum(noRedPointNum, true);
		} else {
			mMoreBtn.setUnReadNum(redPointNum, false);
		}
	}
	
	public void setMoreBtnVisibility(int visible){
		mMoreBtn.setVisibility(visible);
	}
	
	public int getMoreBtnVisibility(){
		return mMoreBtn.getVisibility();
	}
	
	public void setMoreBtnTextColor(int color){
		mMoreBtn.setNumColor(color);
	}
	
	/**
	 * Null models are skipped but the badge still refreshes.
	 */
	@Override
	public void addMoreModel(MenuInfo model){	
		if (model!=null) {
			mList.add(model);
		}
		refreshMoreList();
	}

	@Override
	public void addMoreModelFront(MenuInfo model){	
		if (model!=null) {
			mList.add(0,model);
		}
		refreshMoreList();
	}

	/**
	 * Positions at or past the end are ignored; the position must not be negative, since
	 * ArrayList.remove then throws.
	 */
	@Override
	public void removeMoreModel(int position){
		if (mList != null && mList.size() > position) {
			mList.remove(position);
		}
		refreshMoreList();
	}
	
	/**
	 * An unknown tag gives a null info, and removing null deletes nothing unless the list holds a
	 * null.
	 */
	public void removeMoreModelByTag(int tagId){
		MenuInfo info = getMenuInfo(tagId);
		mList.remove(info);
		refreshMoreList();
	}
	
	/**
	 * Affects bars created afterwards, since initView reads it once through createDefaultMenus.
	 */
	public static void setDefaultMenuCreator(IMenuCreator creator){
		sDefaultCreator = creator;
	}

	public void setChangeModeText(String text){
		if (mChangeModeTextView != null) {
			mChangeModeTextView.setText(text);
		}
	}
	public void setChangeModeClickListener(OnClickListener clickListener){
		if (mChangeModeLayout != null) {
			mChangeModeLayout.setOnClickListener(clickListener);
		}
	}

	public void setChangeModeLayoutVisibility(int visibility){
		if (mChangeModeLayout != null) {
			mChangeModeLayout.setVisibility(visibility);
		}
	}
	
	/**
	 * PopupWindow that notifies a listener before closing and delays the real dismissal.
	 */
	class MyPopupWidow extends PopupWindow{
		public MyPopupWidow(View contentView, int width, int height,
				boolean focusable) {
			super(contentView, width, height, focusable);

		}


		PopupWindow.OnDismissListener listener;
		
		public void setBeforeDismissEvent(PopupWindow.OnDismissListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void showAsDropDown(View anchor) {
			// On API level 24 only, the height is set to the screen height minus the anchor's
			// visible bottom edge, so the popup spans the space below the anchor.
			if (Build.VERSION.SDK_INT == 24) {
				Rect r = new Rect();
				anchor.getGlobalVisibleRect(r);
				int h = anchor.getResources().getDisplayMetrics().heightPixels;
 				setHeight(h-r.bottom);
			}
			super.showAsDropDown(anchor);
		}
		
		
		// 先回调监听，300ms后再真正关闭
		@Override
		public void dismiss() {
			// The listener is called unconditionally, so setBeforeDismissEvent must be called
			// before dismiss; the window itself closes 300 ms later through Handler_.
			listener.onDismiss();
			Handler_.getInstance().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					MyPopupWidow.super.dismiss();
				}
			}, 300);
		}

	}


	/**
	 * Receives count changes for the tag-1002 menu from WWDataChangeController.
	 */
	public interface MenuInfoChangeCallBack{
		public void onMenuInfoChangeCallBack(MenuInfo menuInfo);
	}
	//***********************************************************
	// 渐变颜色
	private class AlphaColorEvaluator implements TypeEvaluator {

		/**
		 * Interpolates only the alpha byte of two #AARRGGBB strings, keeping the start color's
		 * RGB; both strings must be exactly nine characters in that form. Example: from #00000000
		 * to #7F000000 at fraction 0.5, startA 0, endA 127, difference 127, alpha 0 + 63.5
		 * truncated to 63, giving #3f000000.
		 */
		@Override
		public Object evaluate(float fraction, Object startValue,
				Object endValue) {
			if(Global.isDebug())
				Log.i("AlphaColorEvaluator", "fraction = " + fraction);
			
			String initColor = (String) startValue;
			String endColor = (String) endValue;
			// 计算起始颜色的RGBA
			int startA = Integer.parseInt(initColor.substring(1, 3), 16);
			int startR = Integer.parseInt(initColor.substring(3, 5), 16);
			int startG = Integer.parseInt(initColor.substring(5, 7), 16);
			int startB = Integer.parseInt(initColor.substring(7, 9), 16);

			// 终止颜色只取透明度
			int endA = Integer.parseInt(endColor.substring(1, 3), 16);

			// 取绝对值
			int eR = Math.abs(startA - endA);

			// 只渐变透明度，RGB保持起始颜色
			int sR;
			// Steps down from the start when it is more opaque than the end and up otherwise, so
			// the positive difference works in both directions.
			if (startA > endA) {
				sR = (int) (startA - fraction * eR);
			} else {
				sR = (int) (startA + fraction * eR);
			}
			
			String temsult = "#" + getHexString(sR) + getHexString(startR)
					+ getHexString(startG) + getHexString(startB);
			
			if(Global.isDebug())
				Log.i("AlphaColorEvaluator", "color = " + temsult);
			
			
			return temsult;
		}
		
		// 将10进制颜色值转换成16进制。
		private String getHexString(int value) {
			// Pads single hex digits, for example 15 becomes 0f, so every channel keeps two
			// characters and the result stays parseable.
			String hexString = Integer.toHexString(value);
			if (hexString.length() == 1) {
				hexString = "0" + hexString;
			}
			return hexString;
		}


	}
}
