/*
 * Confirms or rejects a login request that came from a scanned code. The screen shows the current
 * login id, and each button sends the intent's token to requestSyncLoginInfo with state 1 to
 * authorize or 0 to reject. When the response arrives, the matching state is set as the activity
 * result on the main handler and the screen closes, so the caller can read which choice was sent.
 */
package com.alibaba.wireless.ma;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanSyncLoginInfoResponseData;
import com.alibaba.wireless.ma.mtop.TaobaoLoginScanRequestApi;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.util.V5RequestListener;

public class QrCodeLoginActivity extends Activity implements View.OnClickListener{

	private Button loginBtn;
	private Button cancleBtn;
	private TextView loginNameTV;

	/**
	 * Sent as the state in the request and also returned as the activity result code.
	 */
	private static final int QR_LOGIN_CODE_STATE_AUTHORIZATION = 1;
	private static final int QR_LOGIN_CODE_STATE_UNAUTHORIZATION = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_login_layout);
		initView();
	}

	private void initView() {
		loginBtn = (Button) findViewById(R.id.qr_code_login_btn);
		cancleBtn = (Button) findViewById(R.id.qr_code_cancle_btn);
		loginBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		loginNameTV = (TextView) findViewById(R.id.qr_code_login_name);
		// When no one is logged in, only a toast is shown; the buttons stay active.
		String loginId = LoginStorage.getInstance().getLoginId();
		if (loginId != null) {
			loginNameTV.setText("登录名："+loginId);
		}else {
			ToastUtil.showToast("您还未登陆，请登录后扫描二维码");
		}

	}

	@Override
	public void onClick(View clickView) {
		// The token is read from the launching intent on each click and passed to the request
		// unchanged, even if the extra is missing.
		String accessToken = getIntent().getStringExtra("token");
		int viewId = clickView.getId();
		if (viewId == R.id.qr_code_login_btn) {
			// Without a response the screen stays open, because only onUIDataArrive finishes it.
			TaobaoLoginScanRequestApi.requestSyncLoginInfo(accessToken, QR_LOGIN_CODE_STATE_AUTHORIZATION, new V5RequestListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData>() {

				@Override
				public void onUIProgress(Object token, final String message, final int current, final int max) {

				}

				@Override
				public void onUIDataArrive(Object apiKey, final ComTaobaoMtopLoginScanSyncLoginInfoResponseData response) {
                    // Setting the result and finishing are both posted through Handler_ instead of
                    // being run in the callback directly.
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            setResult(QR_LOGIN_CODE_STATE_AUTHORIZATION);
                            finish();
                        }
                    });


				}
			});
		} else if (viewId == R.id.qr_code_cancle_btn) {
			// Cancel also sends a request, with state 0, and the screen closes only once its
			// response arrives.
			TaobaoLoginScanRequestApi.requestSyncLoginInfo(accessToken, QR_LOGIN_CODE_STATE_UNAUTHORIZATION, new V5RequestListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData>() {

				@Override
				public void onUIProgress(Object token, String message, int current, int max) {

				}

				@Override
                public void onUIDataArrive(Object apiKey, final ComTaobaoMtopLoginScanSyncLoginInfoResponseData response) {
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
							setResult(QR_LOGIN_CODE_STATE_UNAUTHORIZATION);
							finish();
                        }
                    });

				}
			});
		}

	}

}
