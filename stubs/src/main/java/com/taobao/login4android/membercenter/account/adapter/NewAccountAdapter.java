// Stand-in for the login SDK: the rows of its account-switch list, one text row an account.
package com.taobao.login4android.membercenter.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.rpc.login.model.SessionModel;

import java.util.List;

public class NewAccountAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final List<SessionModel> mList;

    public NewAccountAdapter(Context context, ListView listView, List<SessionModel> list) {
        mContext = context;
        mList = list;
    }

    /** The text a row shows for model. */
    protected String getAccount(SessionModel model) {
        return model.userId;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        row.setText(getAccount(mList.get(position)));
        return row;
    }
}
