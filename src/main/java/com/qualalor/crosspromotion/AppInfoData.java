/*
 * Holds one promoted app. The constructor sets the fixed fields, and callers update the mutable
 * record fields (installed, click count, promotion start and length). getName and getBadgeType
 * derive their values from those fields.
 */
package com.qualalor.crosspromotion;

import com.qualalor.crosspromotion.util.Utils;

import org.json.JSONObject;

/**
 * One app of the promotion list, as DataSource parses it, with the click and promotion record
 * that DataSource keeps for it.
 */
public class AppInfoData {

	public static final int BADGE_HOT = 1;
	public static final int BADGE_NEW = 2;

	public String packageName;
	public String downloadUrl;
	public String iconUrl;
	public int order;
	public boolean hideWhenInstalled;
	public boolean installed = false;
	public int clickCount = 0;
	public int promotionVer = 0;
	// 毫秒
	public long promotionStartTime = 0;
	// 天数
	public int promotionTime = 0;
	public int promotionType = 0;
	public boolean isTheme = false;
	public String device;

	private JSONObject appLocalNames;

	public AppInfoData(int order, String iconUrl, JSONObject appLocalNames, String packageName,
			String downloadUrl, boolean canHide) {
		this.order = order;
		this.iconUrl = iconUrl;
		this.appLocalNames = appLocalNames;
		this.packageName = packageName;
		this.downloadUrl = downloadUrl;
		this.hideWhenInstalled = canHide;
	}

	// 当前语言的应用名
	public String getName() {
		// optString gives an empty string when the current language has no entry.
		return appLocalNames.optString(Utils.getSysLanguage());
	}

	// 推广期内返回promotionType指定的角标，过期后无角标
	public int getBadgeType() {
		// For example, if millisToDays gives 2 and promotionTime is 3, promotionType is returned.
		// From day 3 on, or with promotionTime left at 0, the result is 0.
		if (Utils.millisToDays(System.currentTimeMillis() - promotionStartTime) < promotionTime) {
			return promotionType;
		}
		return 0;
	}
}
