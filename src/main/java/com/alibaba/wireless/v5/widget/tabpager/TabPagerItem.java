/*
 * Tab item view that shows an optional icon, a count badge, a title and an underline, and is tied
 * to one TabPagerBaseFragment. initTabPagerItem must run before selection or double-click
 * handling, because it stores the fragment those methods call. setSelectedStatue switches the
 * background, icon, colors and order icon, and tells the fragment whether it is current.
 * onDoubleClick flips the sort direction when ordering is on and forwards the event. Title changes
 * schedule a one-shot pre-draw pass that sizes the underline to the measured title width.
 */
package com.alibaba.wireless.v5.widget.tabpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;

public class TabPagerItem extends BaseLayoutItem implements TabPagerFragmentView.OnDoubleClickListener{
    private ImageView icon;
    private TextView num;
    private TextView txt;
    private View line;
    /**
     * Set through initTabPagerItem: index 0 is shown while unselected and index 1 while selected.
     */
    private int[] iconID = null;
    private TabPagerBaseFragment frag = null;
    private boolean isSelected;
    private boolean hasOrder = false;
    /**
     * Sort direction: true shows a down arrow and false an up arrow; each accepted double click
     * flips it.
     */
    private boolean orderType = true;
    private int seletedBackgroundResource;
    private int unSeletedBackgroundResource;
    private boolean canDoubleClick = false;
    /**
     * Only read inside initTabPagerItem; after that, selection changes show the order icon on the
     * selected item alone.
     */
    private boolean awaysShowOrder = false;
    private TabPagerFragmentView.OnDoubleClickListener listener = null;
    /**
     * ARGB color for the badge and title while selected; setSelectedTextColor replaces it.
     */
    private int SeletedTextColor = 0xFFF46700;
    /**
     * Set by showBottomLine; while false, selection changes leave both underline views untouched.
     */
    private boolean isShowLine;
    private View oldLine;
    private boolean isShowOldLine;

    public TabPagerItem(Context context) {
        super(context);
        icon = (ImageView)findViewById(R.id.tab_item_icon);
        num = (TextView)findViewById(R.id.tab_item_num);
        txt = (TextView)findViewById(R.id.tab_item_txt);
        line = findViewById(R.id.tab_item_line);
        oldLine = findViewById(R.id.old_tab_line);
        seletedBackgroundResource = R.drawable.v5_search_button_tab;
        unSeletedBackgroundResource = R.drawable.v5_search_button_tab2;
        // isShowOldLine still holds its default false here, so the old line starts invisible until
        // isShowOldLine(true) is called.
        if (isShowOldLine) {
            oldLine.setVisibility(View.VISIBLE);
        } else {
            oldLine.setVisibility(View.INVISIBLE);
        }
    }

	@Override
	public void onDoubleClick(View v) {
		// Does nothing unless double click was enabled at init or through setCanDoubleClick.
		if(canDoubleClick) {
			if(hasOrder) {
				orderType = !orderType;
				// Redraws the arrow for the new direction before asking the fragment stored by
				// initTabPagerItem to re-sort.
				setOrderType(orderType);
				frag.setSortOrder(orderType);
			}
			if(listener != null) {
				listener.onDoubleClick(v);
			}
		}
	}

    /**
     * 初始化TabPager的item,排序功能默认关闭
     * @param iconID
     * @param title
     * @param numText
     * @param frag
     */
    public void initTabPagerItem(int[] iconID, final String title, final String numText, TabPagerBaseFragment frag) {
        // Delegates with ordering and double click off, orderType false and awaysShowOrder true;
        // awaysShowOrder has no effect here because it is only read when hasOrder is true.
        this.initTabPagerItem(iconID, title, numText, frag, false, false, false, true);
    }

    /**
     * 初始化TabPager的item
     * @param iconID 两个int的空间数组，分别为未选中、选中图标
     * @param title 显示文字
     * @param numText 右上角红角标文字
     * @param frag 该Item绑定的Fragment
     * @param hasOrder 是否包含排序功能
     * @param canDoubleClick 双击排序，如果不支持，自动为单击排序
     * @param orderType 主动设置的初始排序方式
     * @param awaysShowOrder 是否一直显示排序图标，被选中item一直显示
     */
    public void initTabPagerItem(int[] iconID, final String title, final String numText, TabPagerBaseFragment frag,
            boolean hasOrder, boolean canDoubleClick, boolean orderType, boolean awaysShowOrder) {
        this.icon = (ImageView)this.findViewById(R.id.tab_item_icon);
        this.num = (TextView)this.findViewById(R.id.tab_item_num);
        this.txt = (TextView)this.findViewById(R.id.tab_item_txt);
        this.iconID = iconID;
        // An array of exactly two ids starts out showing the selected icon; any other shape hides
        // the icon view.
        if(iconID != null && iconID.length==2) {
            this.icon.setImageResource(iconID[1]);
        }
        else {
            this.icon.setVisibility(View.GONE);
        }
        // Blank or whitespace-only badge text hides the badge; setNum can show it again later.
        if(numText == null || numText.trim().length() < 1) {
            num.setVisibility(View.GONE);
        }
        else {
            num.setText(numText);
        }
        if(title == null || title.trim().length() < 1) {
            txt.setVisibility(View.GONE);
        }
        else {
            setTitle(title);
        }
        this.hasOrder = hasOrder;
        this.orderType = orderType;
        this.canDoubleClick = canDoubleClick;
        this.awaysShowOrder = awaysShowOrder;
        // With ordering on, a fragment that itself handles double clicks becomes the listener, and
        // the order icon is drawn now only when awaysShowOrder is set.
        if(hasOrder) {
            if(frag instanceof TabPagerFragmentView.OnDoubleClickListener) {
                listener = (TabPagerFragmentView.OnDoubleClickListener)frag;
            }
            showOrderIcon(awaysShowOrder);
        }
        // Stored last; onDoubleClick and setSelectedStatue dereference it, so both depend on this
        // call having run.
        this.frag = frag;
    }

    public TabPagerBaseFragment getItemFragment() {
        return frag;
    }

    public void setOnDoubleClickListener(TabPagerFragmentView.OnDoubleClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置排序类型，升序，降序
     * @param orderType
     */
    private void setOrderType(boolean orderType) {
        // Arrow drawables depend on the mode: double-click items use the paixu pair and
        // single-click items the order pair. setBounds to the minimum size is needed because
        // setCompoundDrawables draws with the bounds already set on the drawable.
        if(hasOrder) {
            if(canDoubleClick) {
                if(orderType) {
                    Drawable icon = context.getResources().getDrawable(R.drawable.search_icon_paixu_arrowdown);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    txt.setCompoundDrawables(null, null, icon, null);
                }
                else {
                    Drawable icon = context.getResources().getDrawable(R.drawable.search_icon_paixu_arrowup);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    txt.setCompoundDrawables(null, null, icon, null);
                }
            }
            else {
                if(orderType) {
                    Drawable icon = context.getResources().getDrawable(R.drawable.v5_search_result_order_down);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    txt.setCompoundDrawables(null, null, icon, null);
                }
                else {
                    Drawable icon = context.getResources().getDrawable(R.drawable.v5_search_result_order_up);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    txt.setCompoundDrawables(null, null, icon, null);
                }
            }
        }
        else {
            txt.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Hiding clears every compound drawable on the title; either way, the underline is laid out
     * again on the next draw.
     */
    private void showOrderIcon(boolean show) {
        if(show) {
            setOrderType(orderType);
        }
        else {
            txt.setCompoundDrawables(null, null, null, null);
        }
        listenDraw();
    }

    /**
     * 设置选中状态
     * @param selected
     */
    public void setSelectedStatue(boolean selected) {
        isSelected = selected;
        // Only the selected item shows its order icon, and the fragment learns whether it is
        // current before the visuals change.
        showOrderIcon(selected);
        frag.setCurrent(selected);
        if(selected) {
            this.contentView.setBackgroundResource(seletedBackgroundResource);
            if (iconID != null && iconID.length == 2) {
                icon.setImageResource(iconID[1]);
            }
            num.setTextColor(SeletedTextColor);
            txt.setTextColor(SeletedTextColor);
            // Underline changes happen only after showBottomLine(true); unselecting also removes
            // the old line from the layout with GONE.
            if (isShowLine) {
                line.setVisibility(View.VISIBLE);
            }
        }
        else {
            this.contentView.setBackgroundResource(unSeletedBackgroundResource);
            if (iconID != null) {
                icon.setImageResource(iconID[0]);
            }
            num.setTextColor(0xff666666);
            txt.setTextColor(0xff666666);
            if (isShowLine) {
                line.setVisibility(View.INVISIBLE);
                oldLine.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectedBackground(int id) {
        this.seletedBackgroundResource = id;
    }

    public void setUnSelectedBackground(int id) {
        this.unSeletedBackgroundResource = id;
    }

    public void setSelectedTextColor(int colorId) {
        this.SeletedTextColor = colorId;
    }

    public void showBottomLine(boolean isNeedShow) {
        isShowLine = isNeedShow;
    }

	public void setNum(int num) {
		if(num > 0) {
			if(this.num.getVisibility() == View.GONE) {
			    this.num.setVisibility(View.VISIBLE);
			}
			// Counts above 99 collapse to the letter N: 150 shows N, 7 shows 7, and 0 or a
			// negative count hides the badge.
			if(num>99){
			    this.num.setText("N");
			}else{
			    this.num.setText(num + "");
			}
		}
		else {
			if(this.num.getVisibility() == View.VISIBLE) {
			    this.num.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses the title view as a dot marker: a positive count shows it with the dot background, and
	 * zero or less hides it.
	 */
	public void setTxt(int displayCount) {
		if(displayCount > 0) {
			if(this.txt.getVisibility() == View.GONE) {
				this.txt.setVisibility(View.VISIBLE);
			}
			this.txt.setBackgroundResource(R.drawable.ww_point2);
		} else {
			if(this.txt.getVisibility() == View.VISIBLE) {
				this.txt.setVisibility(View.GONE);
			}
		}
	}

    public void setCanDoubleClick(boolean canDoubleClick) {
        this.canDoubleClick = canDoubleClick;
    }

    public void setTitle(String title) {
        txt.setText(title);
        listenDraw();
    }

    /**
     * Overwrites the text colors, including the selected color; calling setSelectedStatue
     * afterwards restores the selection colors.
     */
    public void setClickable(boolean clickable) {
    	getContentView().setClickable(clickable);
    	if(clickable) {
    		num.setTextColor(0xff666666);
    		txt.setTextColor(0xff666666);
    	}
    	else {
    		num.setTextColor(0xffCCCCCC);
    		txt.setTextColor(0xffCCCCCC);
    	}
    }

    private void listenDraw() {
        // The tag works as a pending flag: it is 1 while a pre-draw listener is registered and 0
        // or null when none is, so repeated title changes register at most one listener.
        if(txt.getTag() == null || (Integer)txt.getTag() == 0) {
            txt.setTag(1);
            txt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    txt.getViewTreeObserver().removeOnPreDrawListener(this);
                    txt.setTag(0);
                    // Runs once the title width is measured; returning false cancels this frame,
                    // so the next draw uses the new underline size.
                    layoutLine();
                    return false;
                }
            });
        }
    }

    public void isShowOldLine(boolean isShowOldLine) {
        this.isShowOldLine = isShowOldLine;
        oldLine.setVisibility(isShowOldLine ? View.VISIBLE : View.INVISIBLE);
    }

    private void layoutLine() {
        // The underline is 50 pixels wider than the measured title and 2 dp tall: a 120 px title
        // gives a 170 px line, centered below the title.
        RelativeLayout.LayoutParams lpLine = new RelativeLayout.LayoutParams(txt.getWidth() + 50, DisplayUtil.dipToPixel(2.0F));
        lpLine.addRule(RelativeLayout.BELOW, R.id.tab_item_txt);
        lpLine.addRule(RelativeLayout.CENTER_HORIZONTAL);
        line.setLayoutParams(lpLine);
    }


	@Override
	public int createContentResId() {
		return R.layout.tab_pager_item;
	}

    public boolean isSelected() {
        return isSelected;
    }
}
