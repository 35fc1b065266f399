/*
 * Static helpers for the promotion code: choosing a data-source URL by a shared index, converting
 * milliseconds to days, checking connectivity, resolving a language code, and deciding whether an
 * app entry is shown. It also reads and writes a record file at the external storage root. Written
 * text goes through AESCrypto.encode and read text through AESCrypto.decode, so the two file
 * methods work as a pair. The resolved language is cached in a static field that setLanguage can
 * overwrite.
 */
package com.qualalor.crosspromotion.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.evreNix.utils.AESCrypto;
import com.qualalor.crosspromotion.AppInfoData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class Utils {

	public final static String[] dataSourceUrls = {
			"https://promo-a.example/promotionInfo",
			"https://promo-b.example/promotionInfo" };
	/**
	 * Shared, mutable index into dataSourceUrls.
	 */
	public static int urlIndex = 0;

	public static String getRecordFileName() {
		return "system_setting";
	}

	private static String getRecordFilePath() {
		return Environment.getExternalStorageDirectory().getPath()
				+ "/";
	}

	/**
	 * An index outside the array is caught and yields an empty string rather than an exception.
	 */
	public static String getDataSourceUrl() {
		String url = "";
		try {
			url = dataSourceUrls[urlIndex];
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * Integer division truncates toward zero, e.g. 129,600,000 ms (1.5 days) gives 1.
	 */
	public static long millisToDays(long millis) {
		return millis / 1000 / 60 / 60 / 24;
	}

	/**
	 * Returns false when the connectivity service is missing or there is no active network.
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		boolean available = false;
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			available = false;
		} else {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				available = info.isAvailable();
			}
		}
		return available;
	}

	private static String language = null;

	public static void setLanguage(String lang) {
		language = lang;
	}

	/**
	 * The strings "null" and "nil" count as unset, like a real null. Chinese is split by country:
	 * zh with CN gives "zhs", and zh with any other country (e.g. TW) gives "zht". The result is
	 * cached, so later locale changes are not seen unless setLanguage resets it.
	 */
	public static String getSysLanguage() {
		if (language == null || language.equals("null")
				|| language.equals("nil")) {
			String lang = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			if (lang.equals("zh")) {
				if (country.equals("CN")) {
					lang += "s";
				} else {
					lang += "t";
				}
			}
			language = lang;
		}
		return language;
	}

	public static String getPackageName(Activity activity) {
		return activity.getPackageName();
	}

	/**
	 * getPackageInfo throws when the package is absent, which maps to false here.
	 */
	public static boolean isInstalled(Activity activity, AppInfoData appInfo) {
		boolean installed = false;
		try {
			activity.getPackageManager().getPackageInfo(appInfo.packageName, 0);
			installed = true;
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * A null entry is hidden; otherwise the entry is hidden only when hideWhenInstalled is set and
	 * the package is installed.
	 */
	public static boolean analysisVisible(Activity activity, AppInfoData appInfo) {
		if (appInfo == null)
			return false;
		if (appInfo.hideWhenInstalled) {
			return !isInstalled(activity, appInfo);
		} else {
			return true;
		}
	}

	/**
	 * Lines are rejoined with "\n", including one after the last line, before decoding. A missing
	 * file or any failure returns an empty string.
	 */
	public static String readDataFromFile(String fileName) {
		String value = "";
		BufferedReader bf = null;

		try {
			File f = new File(getRecordFilePath() + fileName);
			if (f.exists()) {
				FileInputStream is = new FileInputStream(getRecordFilePath()
						+ fileName);
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				bf = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder("");
				String st = "";
				while ((st = bf.readLine()) != null) {
					sb.append(st);
					sb.append("\n");
				}
				value = sb.toString();
				value = AESCrypto.decode(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bf != null)
					bf.close();
			} catch (Exception e) {
			}
		}
		return value;
	}

	/**
	 * The value is encoded before the null checks. The directory and file are created when absent,
	 * and the whole file is overwritten. Returns true only after the write completes, and false
	 * when fileName is null or anything fails.
	 */
	public static boolean writeDataToFile(String fileName, String value) {
		boolean ret = false;
		try {
			value = AESCrypto.encode(value);
			if (fileName != null && value != null) {
				File path = new File(getRecordFilePath());
				if (!path.exists()) {
					path.mkdirs();
				}
				File f = new File(getRecordFilePath() + fileName);
				if (!f.exists()) {
					f.createNewFile();
				}

				try (FileOutputStream out = new FileOutputStream(getRecordFilePath()
						+ fileName)) {
					out.write(value.getBytes("utf-8"));
				}
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
