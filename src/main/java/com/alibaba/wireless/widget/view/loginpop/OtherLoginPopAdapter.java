/*
 * Binds OtherLoginModel entries to rows showing an icon and a name, keyed by each model's login
 * type. Each row's view is tagged with that type. A tap logs the matching click event, then passes
 * the row view to the listener set by setOnClickListener, which can read the tag to tell which
 * option was chosen. The list passed to the constructor is kept and replaced in place by setData.
 */
package com.alibaba.wireless.widget.view.loginpop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.utils.LoginUTConfig;

import java.util.ArrayList;

public class OtherLoginPopAdapter extends RecyclerView.Adapter<OtherLoginPopAdapter.ViewHolder> {

    private ArrayList<OtherLoginModel> mList;
    private View.OnClickListener onClickListener;

    /**
     * Keeps the given list itself, not a copy; setData later clears and refills this same object.
     */
    public OtherLoginPopAdapter(ArrayList<OtherLoginModel> list) {
        mList = list;
    }

    public void setData(ArrayList<OtherLoginModel> list) {
        // Null or empty input leaves the current rows untouched; otherwise the whole set is
        // replaced and every row rebinds.
        if(null != list && !list.isEmpty()){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置itemClick事件
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_login_pop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OtherLoginModel model = mList.get(position);
        // A null entry returns before any tag or click listener is set, so this bind gives the row
        // no click handling.
        if (model == null) {
            return;
        }
        // An empty type or name leaves that part of the row as it was; a non-empty type not among
        // the five known ones reaches getLoginIcon and gets 0.
        if (!TextUtils.isEmpty(model.getLoginType())) {
            holder.loginIconIv.setImageResource(getLoginIcon(model.getLoginType()));
        }
        if (!TextUtils.isEmpty(model.getLoginName())) {
            holder.loginNameTv.setText(model.getLoginName());
        }
        // The tag carries the type to the click handler and on to the outside listener, since one
        // listener serves every row.
        holder.itemView.setTag(model.getLoginType());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();
                // Logs only for the five known types, each under an empty page name; any other tag
                // skips logging but still reaches the listener below.
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "sim":
                            //手机号登录
                            UTLog.pageButtonClick("",LoginUTConfig.QTFS_PHONE);
                            break;
                        case "password":
                            //密码登录
                            UTLog.pageButtonClick("",LoginUTConfig.QTFS_PASSWORD);
                            break;
                        case "alipay":
                            //支付宝登录
                            UTLog.pageButtonClick("",LoginUTConfig.QTFS_ALIPAY);
                            break;
                        case "taobao":
                            //淘宝登录
                            UTLog.pageButtonClick("",LoginUTConfig.QTFS_TAOBAO);
                            break;
                        case "register":
                            //注册
                            UTLog.pageButtonClick("",LoginUTConfig.QTFS_REGISTER);
                            break;
                    }
                }
                // Read at click time, so a listener set after binding still receives taps; with
                // none set, the tap only logs.
                if (null != onClickListener) {
                    //点击其他登录方式登录
                    onClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Maps the five known types to drawables, e.g. "alipay" to icon_other_login_alipay; any other
     * string gives 0.
     */
    private int getLoginIcon(String loginType) {
        if ("sim".equals(loginType)) {
            return R.drawable.icon_other_login_sim;
        } else if ("password".equals(loginType)) {
            return R.drawable.icon_other_login_pwd;
        } else if ("alipay".equals(loginType)) {
            return R.drawable.icon_other_login_alipay;
        } else if ("taobao".equals(loginType)) {
            return R.drawable.icon_other_login_taobao;
        }else if("register".equals(loginType)){
            return R.drawable.icon_other_login_register;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Guards a null list by reporting 0 rows.
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView loginIconIv;
        TextView loginNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            loginIconIv = (ImageView) itemView.findViewById(R.id.item_other_login_icon_iv);
            loginNameTv = (TextView) itemView.findViewById(R.id.item_other_login_name_tv);
        }
    }
}
