/*
 * Turns a scanned code string into an in-app navigation. The static checkDirectJump first tries to
 * route the code at once, based on whether it came from outside the app. If it cannot, onCreate
 * keeps the activity open and resolves the code remotely: changedUrl rewrites ma.m.1688.com and
 * qr.1688.com codes that carry a secret into a rush-code URL, MyTask follows its redirects off the
 * main thread, and onPostExecute routes to the final address or shows a hint. Without a network
 * the no-net view is shown, and its retry buttons rerun the same remote path with the stored
 * rRCode.
 */
package com.alibaba.wireless.ma;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lite.R;
import com.alibaba.wireless.nav.Interceptor;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.util.RedirectUrlUtil;
import com.alibaba.wireless.widget.layout.NoNetNoDataLoadData;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureCodeResultParseActivity extends Activity implements View.OnClickListener{

	/**
	 * Can be changed through setScheme; FROM_WAP is derived from it, so the two must always change
	 * together.
	 */
	public static String FROM_WAP_SCHEME = "wireless1688";
	private static String FROM_WAP = FROM_WAP_SCHEME + "://ma.m.1688.com/fromwap";
	private TextView mHintText;
	private NoNetNoDataLoadData container = null;
	private MyTask mTask;
	private String rRCode;
	public static void setScheme(String scheme){
		FROM_WAP_SCHEME = scheme;
		FROM_WAP = FROM_WAP_SCHEME + "://ma.m.1688.com/fromwap";
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capturecode_parse);
		container = (NoNetNoDataLoadData) findViewById(R.id.v5_search_filter_category_can1);
		container.setOnNoDataRetryBtnClick(this);
		container.setOnNoNetRetryBtnClick(this);
		
		mHintText = (TextView) findViewById(R.id.scanresult_hinttext);
		
		// Any exception while reading the extras or checking the jump closes the activity.
		try {
			boolean isOutSide = getIntent().getBooleanExtra("fromOutside", false);
			rRCode = getIntent().getStringExtra("codeValue");
			// A true result means the code was already routed or rejected, so there is nothing
			// left to resolve here.
			if(!checkDirectJump(rRCode, isOutSide)){
				doParseCodeForRemote(rRCode);
			}else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * Returns true when the code was handled here and the caller should stop, and false when it
	 * still needs remote resolution. For outside codes, http links on m.1688.com hosts or
	 * qr.1688.com/l/ paths are routed, links with the app scheme are routed and logged, and other
	 * text returns false. For inside codes, null shows an error toast, ma and qr rush codes return
	 * false, and everything else is routed directly.
	 */
	public static boolean checkDirectJump(String code, boolean isOutSide){
		
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", code);
		datas.put("outSide", String.valueOf(isOutSide));
		DataTrack.getInstance().customEvent("", "checkDirectJump", datas);
		if (isOutSide) {
			if (code!=null &&( code.startsWith("http") || code.startsWith("https"))) {
				DataTrack.getInstance().customEvent("", "checkDirectJumpHttp", datas);
				// ma.m.1688.com codes carry a secret that changedUrl has to rewrite, so they are
				// left to the remote path.
				if (code.contains("ma.m.1688.com")) {
					return false;
				}
				
				Uri codeUri = Uri.parse(code);
				String codeHost = codeUri.getHost();
				String codePath = codeUri.getPath();
				if (codeHost != null && (codeHost.endsWith("m.1688.com") || (codeHost.endsWith("qr.1688.com") && codePath != null && codePath.startsWith("/l/")))) {
					Navn.from().to(Uri.parse(code));
				}else{
					if (code.endsWith("m.1688.com")) {
						return true;
					}
					return false;
				}
			}else if (code!=null &&code.startsWith(FROM_WAP_SCHEME)) {
				DataTrack.getInstance().customEvent("", "checkDirectWireless1688", datas);
				Properties properties = new Properties();
				properties.put("url", code);
				
				// The wap form may wrap a URL-encoded target in its tonative query parameter; when
				// that parameter is absent, the scheme link itself is opened.
				if (code != null && code.startsWith(FROM_WAP)) {
					DataTrack.getInstance().customEvent("", "checkDirectWireless1688Wap", datas);
					HashMap<String, String> params = parseUrlParams(code);
					String fromWapUrl = params.get("tonative");
					properties.put("identifier", "wap");
					if (fromWapUrl != null) {
						String decodeUrl = URLDecoder.decode(fromWapUrl);						
						// The target comes from outside: it opens only when the router's white list holds it.
						Interceptor whiteList = Navn.from().getInterceptor("white_list");
						// If the interceptor is missing or intercepts the target, no jump happens,
						// but the method still returns true, so the code counts as consumed.
						if (whiteList != null && !whiteList.shouldIntercept(AppUtil.getApplication(), Uri.parse(decodeUrl), null)) {
							Navn.from().to(Uri.parse(decodeUrl));
						}
						DataTrack.getInstance().customEvent("", "checkDirectWireless1688WapDomainUrl", datas);
					}else{
						Navn.from().to(Uri.parse(code));
						DataTrack.getInstance().customEvent("", "checkDirectWireless1688WapNormalUrl", datas);
					}
					
				}else {
					properties.put("identifier", "android");
					Navn.from().to(Uri.parse(code));
					DataTrack.getInstance().customEvent("", "checkDirectWireless1688Normal", datas);
				}
				
				UTLog.customEvent("30000", properties);
			}else {
				return false;
			}
			return true;
		}else {
			DataTrack.getInstance().customEvent("", "checkDirectInner", datas);
			if (code == null) {
				Toast.makeText(AppUtil.getApplication(), "该二维码存在问题", Toast.LENGTH_SHORT).show();
				return true;
			}
			
			// qr.1688.com/l/ links fall through to direct routing; other qr and ma codes need the
			// secret rewrite in changedUrl.
			if (code.contains("ma.m.1688.com") || (code.contains("qr.1688.com") && !code.contains("qr.1688.com/l/"))) {
				return false;
			}
			
			Navn.from().to(Uri.parse(code));
			return true;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a pending onPostExecute from navigating or touching the views of a
		// destroyed activity.
		if(mTask != null){
			mTask.cancel(true);
		}
	}
	
	private void doParseCodeForRemote(String codeString) {
		boolean networkState = PhoneInfo.checkNetWork(AppUtil.getApplication());
		if (!networkState) {
			container.showNoNetView();
		}else {
			String mScanResult = changedUrl(codeString);
			mTask = new MyTask();
			mTask.execute(mScanResult);
		}
	}
	
	private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Following redirects is network work, so it runs here off the main thread; an empty
            // result is treated as a failure in onPostExecute.
            String realUrl = RedirectUrlUtil.getFinalRedirectedUrl(params[0]);

            return realUrl;
        }

        @Override
        protected void onPostExecute(String realUrl) {
            if (!TextUtils.isEmpty(realUrl)) {
                // Html.fromHtml unescapes entities such as &amp; in the returned URL before it is
                // parsed.
                realUrl = Html.fromHtml(realUrl).toString();
                UTLog.pageButtonClickExt("scancode_parse_result", "scan_url=" + realUrl);
                Uri uri = Uri.parse(realUrl);
                Navn.from(CaptureCodeResultParseActivity.this).to(uri);
                CaptureCodeResultParseActivity.this.finish();
            } else {
                mHintText.setVisibility(View.VISIBLE);
                mHintText.setText(CaptureCodeResultParseActivity.this.getResources().getString(R.string.capturecode_hinttext3));
            }
        }
    }
	
	private String changedUrl(String url){
		Uri uri = Uri.parse(url);
		String parseUrl = url;
		if (url.contains("ma.m.1688.com")) {
			if (!TextUtils.isEmpty(uri.getQueryParameter("secret"))) {
				parseUrl = "http://ma.m.1688.com/touch/code/rushCode/?type="+uri.getLastPathSegment()+"&secret="+uri.getQueryParameter("secret");
			}
		}else if (url.contains("qr.1688.com") && !url.contains("qr.1688.com/l/")) {
			String secret = uri.getQueryParameter("newsecret");
			if (TextUtils.isEmpty(secret)) {
				secret = uri.getQueryParameter("secret");
			}
			if (!TextUtils.isEmpty(secret)) {
				parseUrl = "http://qr.1688.com/rush.html?newsecret="+secret;
			}
		}else {
			parseUrl = null;
		}
		return parseUrl;
	}

	@Override
	public void onClick(View clickView) {
		int viewId = clickView.getId();
		// Both retry buttons do nothing while still offline, so the error view stays in place.
		if (viewId == R.id.v5_try_btn_nodata || viewId == R.id.v5_try_btn_nonet) {
			if(PhoneInfo.checkNetWork(AppUtil.getApplication())){
				container.hideAllView();
				doParseCodeForRemote(rRCode);
			}
		}
	}
	
	public static HashMap<String, String> parseUrlParams(String url){
		 HashMap<String, String> params = new HashMap<String, String>();
		 Pattern pattern = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
		 Matcher matcher = pattern.matcher(url);
		 while (matcher.find()) {
			  String key = matcher.group(2);
			  String value = matcher.group(3);
			  params.put(key, value);
		 }
		 return params;
		 }
}
