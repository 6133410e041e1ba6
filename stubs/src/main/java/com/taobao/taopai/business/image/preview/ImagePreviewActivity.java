// Stand-in for the Taopai image SDK's preview screen: shows the ImagePreviewFragment with the
// extras it was started with (PREVIEW_ALL, PREVIEW_CHECKED, PREVIEW_POSITION, the session's params).
package com.taobao.taopai.business.image.preview;

import android.os.Bundle;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;

public class ImagePreviewActivity extends BaseControllerActivity {
    private ImagePreviewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        fragment = ImagePreviewFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        fragment.onBackPressed();
    }
}
