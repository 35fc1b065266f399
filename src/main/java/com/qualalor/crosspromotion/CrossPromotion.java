/*
 * Loads a cross-promotion app list from a server and acts on the user's picks from it. getInstance
 * hands out one shared object. init must run first, because it keeps the activity and listener and
 * creates the DataSource the other methods use. refresh, and getAppList when its list is empty,
 * send a POST whose result is parsed into the DataSource. Success or failure goes out both as an
 * HTTP_GET_APPINFO_END event and to the listener. launchApp and openPromotion record clicks and
 * open the chosen app, store page or web page.
 */
package com.qualalor.crosspromotion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.qualalor.crosspromotion.event.EventConst;
import com.qualalor.crosspromotion.event.EventManager;
import com.qualalor.crosspromotion.event.EventParams;
import com.qualalor.crosspromotion.util.Utils;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;
import com.qualalor.crosspromotion.view.WebViewActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CrossPromotion {

	public static final MediaType JSON_MEDIA_TYPE = MediaType
			.parse("application/json; charset=utf-8");
	private static String[] STORAGE_PERMISSIONS = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	private static CrossPromotion instance = null;

	private boolean initialized = false;
	private Activity activity = null;
	private CrossPromotionListener listener = null;
	private OkHttpClient httpClient = null;
	private DataSource dataSource = null;
	private boolean requesting = false;

	public static CrossPromotion getInstance() {
		if (instance == null) {
			instance = new CrossPromotion();
		}
		return instance;
	}

	private void requestStoragePermission(Activity activity) {
		int permissionWrite = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
		if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
		}
	}

	// 初始化
	public void init(Activity activity, CrossPromotionListener listener) {
		// Later calls are ignored, so the first activity and listener stay in use for launching,
		// package lookup and callbacks.
		if (initialized == false) {
			this.activity = activity;
			this.listener = listener;
			requestStoragePermission(activity);
			dataSource = new DataSource(activity);
			initialized = true;
		}
	}

	// 刷新
	public void refresh(Activity activity) {
		if (initialized) {
			fetchDataSource(activity);
		}
	}

	// 设置语言并打开互推列表
	public void openPromotionActivity(Activity activity, String language, String exit) {
		Utils.setLanguage(language);
		dataSource.refreshInstalled();
		Intent intent = new Intent(activity, CrossPromotionActivity.class);
		// exit must be non-null; only the exact string "true" adds the isExit extra.
		if (exit.equals("true")) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isExit", true);
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	// 获取请求结果的监听器
	public CrossPromotionListener getListener() {
		return listener;
	}

	private void fetchDataSource(Activity activity) {
		// Stops overlapping requests; both OkHttp callbacks clear the flag before handling the
		// reply.
		if (requesting) {
			return;
		}
		//检测网络
		if (!Utils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "network error!", Toast.LENGTH_SHORT).show();
			// Code 400 marks the no-network case, which reports on the caller's thread; failures
			// of the request itself report -1.
			reportLoadFailed(400);
			return;
		}

		if (httpClient == null) {
			httpClient = new OkHttpClient();
		}

		// 请求参数
		JSONObject jsonObject = new JSONObject();
		try {
			// The package name comes from the activity kept by init; the parameter is only used
			// for the network check and the toast.
			jsonObject.put("packageName", this.activity.getPackageName());
			jsonObject.put("platform", "android");
		} catch (Exception e) {
		}

		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());

		Request request = new Request.Builder().url(Utils.getDataSourceUrl()).post(body).build();
		requesting = true;

		// OkHttp runs these callbacks on a background thread, so the event handlers and the
		// listener get them off the main thread.
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException exception) {
				requesting = false;
				reportLoadFailed(-1);
			}

			@Override
			public void onResponse(Call call, Response response) {
				requesting = false;
				if (!response.isSuccessful()) {
					response.close();
					reportLoadFailed(-1);
					return;
				}
				// A reply that can't be read or has no result object is reported as a failure.
				try {
					String jsonStr = response.body().string();
					JSONObject json = new JSONObject(jsonStr);
					JSONObject result = json.getJSONObject("result");
					// parseConfig catches its own errors, so a result with missing fields still
					// counts as a success below.
					dataSource.parseConfig(result);
				} catch (Exception e) {
					reportLoadFailed(-1);
					return;
				}

				EventManager.getInstance().dispatchEvent("HTTP_GET_APPINFO_END",
						new EventParams(EventConst.EP_STATUS.HTTP_SUCCESS));
				if (listener != null) {
					listener.onLoadSuccess();
				}
			}
		});
	}

	// Tells the screen and the host listener that the list could not be loaded
	private void reportLoadFailed(int code) {
		EventManager.getInstance().dispatchEvent("HTTP_GET_APPINFO_END",
				new EventParams(EventConst.EP_STATUS.HTTP_FAILED));
		if (listener != null) {
			listener.onLoadFailed(code);
		}
	}

	// 获取dataSource的列表
	public ArrayList<AppInfoData> getAppList() {
		ArrayList<AppInfoData> list = dataSource.getAppList();
		// An empty or not yet loaded list starts a background fetch but is still returned as it
		// is, possibly null; the new list arrives later through the listener.
		if (list == null || list.size() <= 0) {
			fetchDataSource(activity);
		}
		return list;
	}

	// 记录点击并启动已安装的app
	public void launchApp(AppInfoData data) {
		if (data == null || data.packageName == null) {
			return;
		}
		// The higher count is saved before launching, so the app sorts higher among installed apps
		// on the next refreshInstalled.
		data.clickCount++;
		dataSource.saveRecord(data);
		if (activity != null) {
			Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(data.packageName);
			// null when the app is gone or has no launcher entry
			if (launchIntent != null) {
				activity.startActivity(launchIntent);
			}
		}
	}

	// 互推活动
	public void openPromotion(AppInfoData data) {
		if (data == null || data.downloadUrl == null) {
			return;
		}
		if (activity == null) {
			return;
		}
		try {
			String url = data.downloadUrl;
			String packageName = activity.getPackageName();
			// The campaign name is the last segment of the host package: for "com.example.game" it
			// is "game", giving "&referrer=utm_source%3DcrossPromotion%26utm_campaign%3Dgame".
			String appSuffix = packageName.substring(packageName.lastIndexOf(".") + 1);
			// Device values other than "android" and "web" open nothing; a null device throws, and
			// the catch below swallows it.
			if (data.device.equals("android")) {
				String referrer = "&referrer=utm_source%3DcrossPromotion%26utm_campaign%3D"
						+ appSuffix;
				url += referrer;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			} else if (data.device.equals("web")) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	public int getRedPoint() {
		return dataSource != null ? dataSource.getRedPoint() : 0;
	}

	public int getShowIconFlag() {
		return dataSource != null ? dataSource.getShowIcon() : 0;
	}
}
