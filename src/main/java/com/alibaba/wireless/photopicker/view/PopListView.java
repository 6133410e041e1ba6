/*
 * A ListView that slides down as a pop-up inside a FrameLayout, with rows built from one layout
 * resource and filled by the subclass's wrapData. Callers set the row layout with setItemView,
 * which measures one row to fix every row's height. They then pass the list to setData, cap the
 * height with setShowHeight, and call show. The first show adds the view to the parent, sizes it
 * from the row count and animates its y from above the parent down to 0; dismiss plays the
 * reverse, and isPopUpShowFinish reports whether the last show animation has ended.
 */
package com.alibaba.wireless.photopicker.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.wireless.photopicker.LayoutException;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;

public  abstract  class PopListView<T> extends ListView  {


    /**
     * Backing list for the adapter; setData replaces this reference with the caller's list rather
     * than copying it.
     */
    private ArrayList<T> mDatalist = new ArrayList<T>();
   private  BaseAdapter mBaseAdapter ;
    /**
     * Row height in pixels measured in setItemView; every row is forced to it, so the height
     * computed in show matches what is drawn.
     */
    private int mItemHeight;

    private  int mItemRes;
    private  int mViewHeight;
    private boolean  mIsShow ;
    private static final int MARGIN = 70;
    /**
     * Pixel value of MARGIN dips, subtracted from the height passed to setShowHeight.
     */
    private  int MARGIN_TOP ;

    /**
     * Upper bound on the pop-up height; it stays 0 until setShowHeight receives a value above
     * MARGIN_TOP.
     */
    private  int  mMaxViewHeight;   //共展示多长的list
    /**
     * Start and end y positions of the slide, set on the first show and reused by later shows and
     * by dismiss.
     */
    private int mStart;
    private int mEnd;

    public static final int ANIMOTORTIME = 300;

    public PopListView(Context context) {
        super(context);
        init();
    }



    public PopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PopListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    public BaseAdapter getAdapter() {
        return mBaseAdapter;
    }

    /**
     * Runs from every constructor, so the adapter exists and is attached before any setData or
     * show call.
     */
    private  void  init(){
        MARGIN_TOP = DisplayUtil.dipToPixel(MARGIN);
        mBaseAdapter =new  BaseAdapter(){
            @Override
            public int getCount() {
                return  mDatalist.size();
            }

            @Override
            public Object getItem(int position) {
                // Items are not exposed through the adapter; rows receive their data only through
                // wrapData.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are, so wrapData must set every field the row
                // shows.
                if (convertView ==null){
                    LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView =  layoutInflater.inflate(mItemRes,null);

                }
                wrapData(position, convertView, mDatalist.get(position));
                // Row height is forced to the value measured in setItemView, whatever the row
                // layout itself declares.
                AbsListView.LayoutParams params =  new   AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
                convertView.setLayoutParams(  params);

                return convertView;
            }
        };
        setAdapter(mBaseAdapter);
    }

    public   void setAnimatorListener(){

    }

    public void setData(ArrayList<T> datalist){

        mDatalist = datalist;
        mBaseAdapter.notifyDataSetChanged();

    }

    /**
     * 绑定item的视图,为了测量item的高度
     * @param itemres   R.layout.xxx, 这个布局必须是linearlayout，否则carsh
     */
    public  void  setItemView(int itemres) throws  LayoutException{

        // Inflated with no parent only to measure it; the adapter inflates its own rows from
        // mItemRes later.
        View viewitem = LayoutInflater.from(getContext()).inflate(itemres, null);
        if (viewitem == null) {
            return;
        }

        if (!(viewitem instanceof LinearLayout)) {
            throw  new LayoutException(" view.measure 当是relativelayout时，会引起carsh，虽然有fix方案，但4.4已经fix，为了防止fix方案有bug，暂时只支持LinearLayout");
        }

        mItemRes = itemres;

        // Width is UNSPECIFIED so the row measures at its natural width; only the height result is
        // kept.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height;
        if (viewitem.isLayoutRequested()) {
            ViewGroup.LayoutParams layoutParams = viewitem.getLayoutParams();
            // Height is EXACTLY the declared layout height when one above zero is set, and
            // UNSPECIFIED otherwise, so the row takes its content height.
            if(layoutParams!=null && layoutParams.height > 0) {
                height = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            }else{
                height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            }
            viewitem.measure(width, height);
        }
        mItemHeight = viewitem.getMeasuredHeight();

    }

    /**
     * 展示pop item 用
     * @param fatherview
     */
    public  void  show(FrameLayout fatherview){

        // First call: compute the height and attach to the parent. Later calls, after a dismiss
        // has left the view attached, only make it visible again.
        if (getParent() ==null){
            // Rows times row height plus the dividers between rows; e.g. 4 rows of 100 px with a 2
            // px divider give 400 + 3*2 = 406, then capped at mMaxViewHeight.
            int h = mBaseAdapter.getCount() *  mItemHeight+getDividerHeight()*(mBaseAdapter.getCount() -1);
            if (h >= mMaxViewHeight) {
                mViewHeight = mMaxViewHeight;

            }else {
                mViewHeight = h;
            }
            // Slides from one full height above the top to 0. These values are set only in this
            // branch, so later shows reuse them even if the data has changed.
            mStart = -mViewHeight;
            mEnd =0;


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mViewHeight);
            // The negative top margin places the view's layout position above the parent's top
            // edge; the y animation then brings it into sight.
            params.topMargin = -mViewHeight;
            fatherview.addView(this, params);
            mBaseAdapter.notifyDataSetChanged();
        }else {
            setVisibility(VISIBLE);

        }
        scollShow();
    }

    /**
     * 显示pop list view有多长，不包括头部和bottom tab
     * @param viewheight 悬浮list展示pop list view有多长
     */
    public  void  setShowHeight(int viewheight){

        // Values at or below MARGIN_TOP are ignored and leave the previous maximum; e.g. with a
        // MARGIN_TOP of 210 px, a height of 1000 gives a maximum of 790.
        if (viewheight > MARGIN_TOP){
            mMaxViewHeight = viewheight - MARGIN_TOP;
        }

    }

    /**
     * 判断pop上拉动画是否是展示的
     * @return
     */
    public  boolean isPopUpShowFinish(){
        return mIsShow;
    }

    /**
     * 动画展示popup view
     */
    private  void scollShow(){

        ObjectAnimator objectAnimator  =ObjectAnimator.ofFloat(this, "y",mStart,mEnd);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsShow =true;// 动画结束，才能展示 pop view
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(ANIMOTORTIME);
        // The flag is cleared before the animation starts, so isPopUpShowFinish returns false while
        // the slide is still running.
        mIsShow =false;
        objectAnimator.start();

    }

    /**
     * 动画关闭popup view
     */
    private  void  scollDismiss(){
        // Plays the show slide in reverse, from mEnd back to mStart. The view stays attached to
        // its parent, which is why a later show takes the setVisibility branch.
        ObjectAnimator objectAnimator  =ObjectAnimator.ofFloat(this, "y",mEnd,mStart);
        objectAnimator.setDuration(ANIMOTORTIME);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsShow =false;// 动画结束，pop view 已收起

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * 消失动画
     */
   public void dismiss(){
       scollDismiss();

    }


    /**
     * pop list view 显示的视图展示的数据
     * @param position
     * @param convertview
     * @param popmodel
     */
    public abstract  void wrapData(int position,View convertview, T popmodel);



}
