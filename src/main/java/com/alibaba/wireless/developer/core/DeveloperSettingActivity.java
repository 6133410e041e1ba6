/*
 * Shows a developer settings screen: environment switch buttons, a kill-process button and a
 * two-level list of info and toggle rows. In debug builds the list is built at once; otherwise the
 * panel stays hidden behind a progress bar while a background request probes an internal host.
 * Only a 200 response reveals the panel, and the list is built only after the user confirms the
 * warning dialog; any other outcome toasts and closes the screen. The kill button logs out through
 * AliMemberService with a listener that opens the system app details page. onDestroy unregisters
 * that listener.
 */
package com.alibaba.wireless.developer.core;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.developer.core.adapter.DeveloperSettingListAdapter;
import com.alibaba.wireless.developer.core.bean.ItemModel;
import com.alibaba.wireless.developer.core.bean.SettingModel;
import com.alibaba.wireless.developer.core.databinding.DivineDeveloperSettingLayoutBinding;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.util.AliEnvUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.IOUtils;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.util.VersionUtil;
import com.taobao.tao.log.TLogController;
import com.ut.device.UTDevice;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DeveloperSettingActivity extends AppCompatActivity {

    private DivineDeveloperSettingLayoutBinding viewBinding;

    private LoginListener killSelfLoginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewBinding = DivineDeveloperSettingLayoutBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        viewBinding.backIv.setOnClickListener(v -> {finish(); });
        // In non-debug builds the settings stay hidden until checkInnerNet confirms the internal
        // network.
        if (!Global.isDebug()) {
            viewBinding.dev.setVisibility(View.GONE);
            viewBinding.bar.setVisibility(View.VISIBLE);
            // syncSend blocks, so the probe runs on a pool thread rather than the UI thread.
            AliThreadPool.runInBackground(new Runnable() {
                @Override
                public void run() {
                    checkInnerNet();
                }
            });
        } else {
            viewBinding.dev.setVisibility(View.VISIBLE);
            viewBinding.bar.setVisibility(View.GONE);
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is an inner class holding this activity, so leaving it registered would let
        // the member service keep a finished activity and later call startActivity on it.
        if (killSelfLoginListener != null) {
            final Service service = ServiceManager.get(AliMemberService.class);
            if (service instanceof AliMemberService) {
                ((AliMemberService) service).removeLoginListener(killSelfLoginListener);
            }
            killSelfLoginListener = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // The tag selects one of the three environment buttons; any other value leaves all three
        // unselected.
        int tag = AliEnvUtil.getEnv();
        // 0 = online, 1 = pre-release, 2 = test
        switch (tag) {
            case 0:
                setChangeEnv(viewBinding.optionOnline);
                break;
            case 1:
                setChangeEnv(viewBinding.optionPre);
                break;
            case 2:
                setChangeEnv(viewBinding.optionTest);
                break;
        }

        viewBinding.killself.setOnClickListener(v -> killSelf());

        // Both sections are built once here; the nested rows come from getSettingData and any
        // subclass sections.
        DeveloperSettingListAdapter adapter = new DeveloperSettingListAdapter(getSettingData());
        viewBinding.dSettingList.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.dSettingList.setAdapter(adapter);
    }

    /**
     * Persists the chosen environment, tells the user to kill the process, and reveals the kill
     * button if it is still hidden.
     */
    public void setChangeEnvOnClick(View view) {
        setChangeEnv(view);
        Toast.makeText(this, "请杀进程保证切换环境成功", Toast.LENGTH_SHORT).show();
        if (viewBinding.killself.getVisibility() == View.GONE) {
            viewBinding.killself.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exactly one of the three buttons ends up selected, and it maps to env 0, 1 or 2. A view that
     * is none of them clears every selection and leaves the env unchanged.
     */
    private void setChangeEnv(View view) {
        Button clickView = (Button) view;
        viewBinding.optionOnline.setSelected(clickView == viewBinding.optionOnline);
        viewBinding.optionPre.setSelected(clickView == viewBinding.optionPre);
        viewBinding.optionTest.setSelected(clickView == viewBinding.optionTest);
        if (clickView == viewBinding.optionOnline) {
            AliEnvUtil.setEnv(0);
        } else if (clickView == viewBinding.optionPre) {
            AliEnvUtil.setEnv(1);
        } else if (clickView == viewBinding.optionTest) {
            AliEnvUtil.setEnv(2);
        }
    }

    /**
     * Builds two sections: read-only info rows (view type 1, the item adapter's TEXT_TYPE), each
     * copied on tap, then a toggle row. Subclass sections are appended after them.
     */
    private List<ItemModel> getSettingData() {
        List<ItemModel> itemData = new ArrayList<>();
        List<SettingModel> settingData = new ArrayList<>();
        List<SettingModel> baseData = new ArrayList<>();
        itemData.add(new ItemModel("基础信息（点击复制）", baseData));
        itemData.add(new ItemModel("基本设置", settingData));

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text is the row's tag, which the item adapter sets to the row's
                // message text during binding.
                if (clipboard != null) {
                    ClipData clipData = ClipData.newPlainText("developer_copy", v.getTag().toString());
                    clipboard.setPrimaryClip(clipData);
                    ToastUtil.showToast("文本已复制到粘贴板");
                }
            }
        };
        // Appending "" turns the value into a string, so a null utdid shows as "null" instead of
        // failing.
        baseData.add(new SettingModel("utdid：", UTDevice.getUtdid(AppUtil.getApplication()) + "", 1, onClickListener));
        baseData.add(new SettingModel("渠道号：", AppUtil.getTTID(), 1, onClickListener));
        baseData.add(new SettingModel("磁盘空间：", IOUtils.getSpaceInfo(), 1, onClickListener));
        baseData.add(new SettingModel("Versioncode：", VersionUtil.getVersionCode(this) + "", 1, onClickListener));
        baseData.add(new SettingModel("AppVersion：", VersionUtil.getVersionName(this), 1, onClickListener));
        baseData.add(new SettingModel("Tlog 开关：", TLogController.getInstance().isOpenLog() + "", 1, onClickListener));
        baseData.add(new SettingModel("机型等级：", AliHardware.getDeviceLevel() + " (0-高端机，1-中端机，2-低端机)", 1, onClickListener));


        // The toggle starts from the stored preference, defaulting to false. Its handler saves the
        // new value and returns it, and the item adapter keeps that return value as the row's
        // state.
        boolean isClosureDeveloperIcon = CommonPreferences.getInstance(this).getBoolean("isClosureDeveloperIcon", false);
        settingData.add(new SettingModel("是否关闭外部入口图标", isClosureDeveloperIcon, new SettingModel.OnSettingChangeListener() {
            @Override
            public boolean handler(boolean result) {
                CommonPreferences.getInstance(DeveloperSettingActivity.this).setBoolean("isClosureDeveloperIcon", result);
                return result;
            }
        }));

        // The hook is called twice, so an override should return the same content on each call;
        // null means no extra sections.
        if (otherSettingData() != null) {
            itemData.addAll(otherSettingData());
        }
        return itemData;
    }

    /**
     * Runs on a background thread. A 1000 ms connect timeout keeps the check short off the
     * internal network. Only status 200 counts as inside it.
     */
    private void checkInnerNet() {
        URI uri = null;
        try {
            uri = new URI("https://code.intranet.example/");
            Request request = new RequestImpl(uri);
            request.setFollowRedirects(true);
            request.setConnectTimeout(1000);
            DegradableNetwork network = new DegradableNetwork(AppUtil.getApplication());
            Response response = network.syncSend(request, null);
            if (response.getStatusCode() == 200) {
                // 内网
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showTipDialog();
                        viewBinding.dev.setVisibility(View.VISIBLE);
                        viewBinding.bar.setVisibility(View.GONE);
                    }
                });
            } else {
                // Any non-200 status, or a malformed URI below, closes the screen.
                toastInMainThreadAndFinish();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            toastInMainThreadAndFinish();
        }
    }

    /**
     * Confirming runs initView to build the list; choosing exit finishes the activity without
     * building it.
     */
    private void showTipDialog() {
        new AlertDialog.Builder(this).setTitle("彩蛋提醒").setMessage("以下设置为开发者相关设置，随意设置可能会浪费您的流量和电量，三思而后行~_~")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initView();
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    private void toastInMainThreadAndFinish() {
        // Called from the probe thread, so the toast and finish are moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 不是内网不允许访问
                ToastUtil.showToast("请连接内网");
                finish();
            }
        });
    }

    /**
     * Does nothing if the member service is missing or of another type.
     */
    private void killSelf() {
        final Service service = ServiceManager.get(AliMemberService.class);
        if (service instanceof AliMemberService) {
            AliMemberService aliMemberService = (AliMemberService) service;
            // Removing the previous listener first keeps repeated taps from stacking several
            // listeners on the service.
            if (killSelfLoginListener != null) {
                aliMemberService.removeLoginListener(killSelfLoginListener);
            }
            killSelfLoginListener = new LoginListener() {
                @Override
                public boolean isOnlyCallback() {
                    return false;
                }

                @Override
                public void success() {

                }

                @Override
                public void cancel() {

                }

                // Of the callbacks, only this one acts; it fires as part of the logout started
                // below.
                @Override
                public void weedout() {
                    // open the system app details page so the process can be force-stopped
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", AppUtil.getPackageName(), null));
                    startActivity(localIntent);
                }

                @Override
                public void failured() {

                }
            };
            aliMemberService.addLoginListener(killSelfLoginListener);
            // The listener is added before logout so that it is already registered when logout
            // calls back.
            aliMemberService.logout();
        }
    }

    /**
     * Subclasses override this to append extra sections; returning null adds none.
     */
    protected List<ItemModel> otherSettingData() {
        return null;
    }
}
