/*
 * Shows a list of menu entries as a dialog anchored to the bottom of the screen. onCreateView
 * inflates the layout and wires the list, the cancel text and the view with id layout in initView.
 * initData then fills the adapter from the parcelable list passed in the arguments under the key
 * list. onStart stretches the dialog window to full width and clears its background. Tapping a
 * row, the cancel text or that layout view dismisses the dialog.
 */
package com.alibaba.wireless.widget.morebar;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.widget.morebar.adapter.ActionAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreActionListFragment extends DialogFragment {

    RecyclerView recyclerView;
    ActionAdapter adapter;
    TextView cancel;
    FrameLayout frameLayout;
    List<MenuInfo> menuInfoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_more_action_list, container,false);
        // initView must run first, because initData hands the filtered list to the adapter that
        // initView creates.
        initView(contentView);
        initData();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity make a full-width panel as
        // tall as its content, and the transparent drawable removes the window's default
        // background.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(ViewGroup contentView) {
        recyclerView = (RecyclerView)contentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActionAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ActionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter calls the entry's own listener before this one, so the chosen action
                // runs first and then the dialog closes.
                dismiss();
            }
        });
        cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        frameLayout = (FrameLayout) contentView.findViewById(R.id.layout);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initData() {
        // Requires arguments holding a parcelable list under the key list; the loop below reads it
        // directly.
        menuInfoList = getArguments().getParcelableArrayList("list");
        List<MenuInfo> menuList = new ArrayList<>();
        for(MenuInfo info:menuInfoList){
            // Entries whose name equals any of these three fixed strings are left out, and the
            // rest keep their order; four entries with one matching name give three rows.
            if(!"阿牛智服".equals(info.getMenuName()) && !"刷新".equals(info.getMenuName())
                            && !"我要反馈".equals(info.getMenuName())
                    ){
                menuList.add(info);
            }

        }
        adapter.setList(menuList);
        adapter.notifyDataSetChanged();
    }

}
