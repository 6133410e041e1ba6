/*
 * Supplies the marquee's row views and fills them from a list of ItemModel. onCreateView inflates
 * a row, stores a RowViewHolder as the view's tag and positions it right-aligned and vertically
 * centred. onUpdateView finds that holder through the tag and binds the item at the index taken
 * modulo the list size. Binding joins prefix, text and suffix into the title and shows the icon
 * only when an icon string is present.
 */
package com.alibaba.wireless.detail_ng.components.circulation;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

import java.util.List;

public class TitleMarqueeAdapter implements MarqueeAdapter {

	/**
	 * Held by reference from setData; when null or empty, onUpdateView does nothing.
	 */
	private List<ItemModel> mData;
	/**
	 * Period reported to the container; the default 0 lets the container keep its own.
	 */
	private int time = 0;

	public void setData(List<ItemModel> datas) {
		this.mData = datas;
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup viewGroup) {
		View rootView = mInflater.inflate(R.layout.od_ng_title_marquee_content,viewGroup, false);
		// The holder lives only as the view's tag, which is how onUpdateView finds it again.
		RowViewHolder.create(rootView);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// FrameLayout params because ViewSwitcher is a FrameLayout; each row sits at the right
		// edge, vertically centred.
		lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		rootView.setLayoutParams(lp);
		return rootView;
	}

	@Override
	public void onUpdateView(View mView, int indexSel) {
		RowViewHolder mHolder = getTagObj(mView, RowViewHolder.class);
		if (mHolder == null) {
			return;
		}

		List<ItemModel> offerDatas = this.mData;
		if (mView == null || offerDatas == null || offerDatas.size() == 0) {
			return;
		}
		// Wraps the ever-growing tick index; e.g. with 5 items, index 7 selects item 2.
		int selIndex = indexSel % offerDatas.size();
		ItemModel model = offerDatas.get(selIndex);
		if (model == null) {
			return;
		}

		mHolder.bindData(model);
	}

	@Override
	public int getMarqueeTime() {
		return this.time;
	}

	public void setMarqueeTime(int time){
		this.time = time;
	}

	private <T> T getTagObj(View v, Class<T> clz) {
		if (v == null || clz == null) {
			return null;
		}
		Object tagO = v.getTag();
		// Requires an exact class match; a subclass instance as tag yields null.
		if (tagO != null && tagO.getClass() == clz) {
			return (T) tagO;
		}
		return null;
	}


	private static class RowViewHolder {

		View root;
		ImageView icon;
		TextView title;

		private ImageService is = ServiceManager.get(ImageService.class);

		ItemModel data;

		static RowViewHolder create(View root){
			RowViewHolder vh = new RowViewHolder();
			vh.root = root;
			vh.icon = (ImageView)root.findViewById(R.id.icon);
			vh.title = (TextView)root.findViewById(R.id.content);
			root.setTag(vh);
			return vh;
		}

		void bindData(ItemModel data){
			if(root == null){
				return;
			}
			this.data = data;
			StringBuilder sb = new StringBuilder("");
			// Null or empty parts become "", e.g. prefix "Sold ", text "12" and suffix null give
			// "Sold 12".
			String prefix = TextUtils.isEmpty(data.prefix)? "":data.prefix;
			String tText = TextUtils.isEmpty(data.text)? "":data.text;
			String suffix = TextUtils.isEmpty(data.suffix)? "":data.suffix;

			sb.append(prefix).append(tText).append(suffix);
			this.title.setText(sb.toString());
			if(TextUtils.isEmpty(data.icon)){
				// The two rows alternate, so hiding the icon stops a previous item's image from
				// showing.
				icon.setVisibility(View.GONE);
			}else{
				is.bindImage(icon,data.icon);
				icon.setVisibility(View.VISIBLE);
			}
		}


		void bindEvent(View.OnClickListener clickListener){
			if(root != null){
				this.root.setOnClickListener(clickListener);
			}
		}

	}

	@Override
	public int getMarqueeAnimationTime() {
		// 0 tells the container to keep its current animation duration.
		return 0;
	}
}
