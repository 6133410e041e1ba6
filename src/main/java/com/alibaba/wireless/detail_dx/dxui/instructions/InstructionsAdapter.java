/*
 * Lists document entries from a JSON array as title rows in an AdapterView. Tapping a row reports
 * tracking when present and opens the entry's downloadUrl through an external ACTION_VIEW intent.
 * bind replaces the array and refreshes the list; before any bind the count is 0. Rows are
 * recycled through a VH tag that holds the title view and the current entry. As a result, the one
 * click listener created for each new row always reads the entry that row was last bound to.
 */
package com.alibaba.wireless.detail_dx.dxui.instructions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;
import com.alibaba.wireless.roc.track.ClickHelper;

public class InstructionsAdapter extends BaseAdapter {

    private JSONArray list;
    private final LayoutInflater inflater;

    public InstructionsAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final VH vh;
        // Reading the list here assumes bind has given a non-null array. Without one, getCount
        // returns 0 and getView is never called.
        final JSONObject item = list.getJSONObject(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.cbu_detail_instructions_item, parent, false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject entry = ((VH) v.getTag()).item;
                    // An entry with trackInfo is reported as a click on document_window first. An
                    // entry without a downloadUrl is only reported and opens nothing.
                    if(entry.containsKey("trackInfo")){
                        ClickHelper.clickComponent("document_window", entry.getObject("trackInfo", TrackInfoDo.class));
                    }
                    String url = entry.getString("downloadUrl");
                    if(url != null){
                        openPDFInBrowser(parent.getContext(),url);
                    }
                }
            });
            vh = new VH();
            vh.tvTitle = convertView.findViewById(R.id.tv_title);
            convertView.setTag(vh);
        }else{
            vh = (VH) convertView.getTag();
        }
        // Updating the entry on reuse is what keeps the listener, created for an earlier entry,
        // pointed at the right one.
        vh.item = item;
        vh.tvTitle.setText(item.getString("title"));
        return convertView;
    }

    public void bind(JSONArray list){
        this.list = list;
        notifyDataSetChanged();
    }


    private static final class VH{
        public TextView tvTitle;
        public JSONObject item;
    }


    public static void openPDFInBrowser(Context context, String url) {
        Uri uri = Uri.parse(
                url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Passes the app's package name as the Browser application id, so a browser can tell which
        // app sent the view request.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.w("error",
                    "Activity was not found for intent, " + intent.toString());
        }
    }
}
