/*
 * Entry activity for choosing images. onCreate first requires TaopaiParams from an intent extra or
 * the data URI. If remote config marks the bizScene as downgraded, it hands the work to
 * FallbackImagePickerLauncher and routes that flow's results through onActivityResult. Otherwise
 * it builds a multi- or single-select gallery fragment from the Pissarro config and adds it once
 * read-storage permission is granted. Fallback mode is decided only by whether fallbackLauncher is
 * non-null, and that choice affects both back-key and result handling.
 */
package com.taobao.taopai.business.image.album;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.lite.R;
import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.fragment.BasicGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.ImageGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.UnityGalleryFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.util.permission.PermissionGainer;
import com.taobao.taopai.business.ut.ImageGalleryPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;

public class ImageGalleryActivity extends BaseControllerActivity implements ICheckParamsAvailable{

    /**
     * REQUEST_CODE_GET_CONTENT_IMAGE is for the system picker's result. REQUEST_CODE_NEXT is for
     * the result of the edit page the launcher opens.
     */
    private static final int REQUEST_CODE_GET_CONTENT_IMAGE = 1;
    private static final int REQUEST_CODE_NEXT = 2;

    private BasicGalleryFragment mFragment;

    private String[] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private TaopaiParams mTaopaiParams;

    private FallbackImagePickerLauncher fallbackLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base theme is applied before super.onCreate. Gallery mode later replaces it with the
        // theme from the params.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);

        // Besides checking, this fills mTaopaiParams and configures ImageConfig, so it must run
        // before any use of mTaopaiParams below.
        if (!isParamsAvailable(getIntent())) {
            finish();
            return;
        }

        if (OrangeUtil.getImageGalleryDowngrade(mTaopaiParams.bizScene)) {
            int maxCount = mTaopaiParams != null ? mTaopaiParams.photoMax : 1;
            fallbackLauncher = new FallbackImagePickerLauncher(this, maxCount);
            // The picker is opened only on a fresh start. On recreation the launcher is rebuilt so
            // a later result can still be handled, but the picker is not opened again.
            if (savedInstanceState == null) fallbackLauncher.launch(REQUEST_CODE_GET_CONTENT_IMAGE);
            return;
        }

        setTheme(mTaopaiParams.theme);

        Config config = Pissarro.instance().getConfig();
        Bundle bundle = null;
        try {
            bundle = getIntent().getExtras();
        } catch (Throwable ex) {
            ex.toString();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Chooses between the multi-select and single-select gallery based on the Pissarro config.
        if (config.isMultiple()) {
            mFragment = new ImageGalleryFragment();
        } else {
            mFragment = new UnityGalleryFragment();
        }
        mFragment.setArguments(bundle);

        String mRationalStr = getString(R.string.taopai_pissarro_album_rational_str);
        PermissionGainer.buildPermissionTask(this, mPermissions).setRationalStr(mRationalStr).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                // commitAllowingStateLoss lets the add go through even if the permission callback
                // runs after the activity state was saved.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
            }
        }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastShow(ImageGalleryActivity.this, R.string.taopai_pissarro_album_rational_str);
                finish();
            }
        }).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Fallback mode has no fragment, so keys get the default handling.
        if (isFallbackMode()) {
            return super.onKeyDown(keyCode, event);
        }

        // Replace the event to proper handler
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, and the fragment decides what happens next.
            mFragment.onKeyDown(keyCode);
            return true;
        }

        // Otherwise let it go.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade and slide-out animation applies to every finish, including the early ones and
        // those in fallback mode.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageGalleryPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageGalleryPageTracker.TRACKER.onActivityPause(this);
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        if (intent == null) return false;
        // If the extra is missing, params are parsed from the data URI and stored back as an
        // extra. Later reads of the extras, such as the fragment's arguments and the launcher's
        // getArguments, then see them.
        if (getIntent().getSerializableExtra("pissaro_taopai_param") == null) {
            mTaopaiParams = TaopaiParams.from(intent.getData());
            if (mTaopaiParams != null)getIntent().putExtra("pissaro_taopai_param", mTaopaiParams);
        } else {
            mTaopaiParams = (TaopaiParams) getIntent().getSerializableExtra("pissaro_taopai_param");
        }
        if (mTaopaiParams == null) return false;
        // Sets up the shared image configuration from the params, with photoMax as the selection
        // limit.
        ImageConfig.Config(mTaopaiParams, mTaopaiParams.photoMax);
        return true;
    }

    private boolean isFallbackMode() {
        return fallbackLauncher != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // mFragment exists only in gallery mode, so in fallback mode only the switch below acts.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, intent);
        }
        if (isFallbackMode()) {
            switch (requestCode) {
                case REQUEST_CODE_GET_CONTENT_IMAGE:
                    // The launcher may start the edit page, whose result returns under
                    // REQUEST_CODE_NEXT.
                    fallbackLauncher.onImagePickerResult(resultCode, intent, REQUEST_CODE_NEXT);
                    break;
                case REQUEST_CODE_NEXT:
                    // Passes the edit page's result straight to this activity's caller, then
                    // closes.
                    setResult(resultCode, intent);
                    finish();
                    break;
            }
        }
    }
}
