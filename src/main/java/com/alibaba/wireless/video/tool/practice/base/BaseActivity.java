package com.alibaba.wireless.video.tool.practice.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The video tools' screens: AppCompat screens on the tools' dark theme (the manifest gives it).
 */
public class BaseActivity extends AppCompatActivity {
}
