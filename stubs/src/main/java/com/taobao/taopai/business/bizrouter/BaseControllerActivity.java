// Stand-in for the Taopai SDK: the base of its flow screens; hands permission answers to PermissionGainer.
package com.taobao.taopai.business.bizrouter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.taopai.business.image.util.permission.PermissionGainer;

public class BaseControllerActivity extends AppCompatActivity {
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGainer.onRequestPermissionsResult(requestCode, grantResults);
    }
}
