/*
 * Holds the parsed promotion list and a record file that remembers click counts and promotion
 * versions for each package across runs. The constructor loads the records and upgrades old
 * entries. parseConfig fills the list from a server result, merges each app with its stored record
 * and sorts the list through refreshInstalled. saveRecord rewrites the whole file after each
 * change, and AppInfoComparator puts installed apps first.
 */
package com.qualalor.crosspromotion;

import android.app.Activity;

import com.qualalor.crosspromotion.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//创建数据资源
public class DataSource {

	private static String CLICK_COUNT_KEY = "clickCount";
	private static String VERSION_KEY = "promotionVer";
	private static String START_TIME_KEY = "promotionStartTime";

	private JSONObject records = null;
	private Activity activity = null;
	private ArrayList<AppInfoData> appList = null;
	private int redPoint = 0;
	private int showIcon = 0;

	public DataSource(Activity activity) {
		this.activity = activity;
		String str = Utils.readDataFromFile(Utils.getRecordFileName());
		// A missing or unreadable file leaves an empty record map, so every app starts with its
		// default counts.
		records = new JSONObject();
		try {
			records = new JSONObject(str);
		} catch (Exception e) {
		}

		// 兼容之前
		try {
			// Older files stored a plain click count for each package; such entries are rewritten
			// as {"clickCount": n} objects, while entries that are already objects fail getInt and
			// stay as they are.
			Iterator<String> keysItr = records.keys();
			while (keysItr.hasNext()) {
				String key = keysItr.next();
				try {
					int value = records.getInt(key);
					JSONObject record = new JSONObject();
					record.put(CLICK_COUNT_KEY, value);
					records.put(key, record);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	public ArrayList<AppInfoData> getAppList() {
		return appList;
	}

	// 更新各应用的安装状态并排序
	public void refreshInstalled() {
		if (appList != null) {
			for (AppInfoData data : appList) {
				data.installed = Utils.isInstalled(activity, data);
			}
			Collections.sort(appList, new AppInfoComparator());
		}
	}

	public int getRedPoint() {
		return redPoint;
	}

	public int getShowIcon() {
		return showIcon;
	}

	// 保存记录数据
	public void saveRecord(AppInfoData data) {
		if (data != null) {
			try {
				JSONObject record = new JSONObject();
				record.put(CLICK_COUNT_KEY, data.clickCount);
				record.put(VERSION_KEY, data.promotionVer);
				record.put(START_TIME_KEY, data.promotionStartTime);
				// The record is keyed by package name and replaces any earlier one; the full map
				// is written out on each call.
				records.put(data.packageName, record);
			} catch (Exception e) {
			}
			Utils.writeDataToFile(Utils.getRecordFileName(), records.toString());
		}
	}

	// 解析配置
	public void parseConfig(JSONObject jsonObject) {
		// Each of the three parts is read on its own, so a missing part keeps its previous value
		// without blocking the others.
		try {
			JSONArray list = jsonObject.getJSONArray("crossPromotion");
			parseAppList(list);
		} catch (Exception e) {
		}
		try {
			JSONObject configConst = jsonObject.getJSONObject("ConfigConstant");
			redPoint = configConst.getInt("RedPoint");
		} catch (Exception e) {
		}
		try {
			boolean flag = jsonObject.getBoolean("showIcon");
			showIcon = flag ? 1 : 0;
		} catch (Exception e) {
		}
	}

	// 解析各个app json数据  并判断分配app
	private void parseAppList(JSONArray list) {
		if (appList == null) {
			appList = new ArrayList<AppInfoData>();
		}
		appList.clear();
		if (list != null) {
			try {
				// A missing required field in any entry throws out of this loop, so later entries
				// are dropped while earlier ones stay in the list.
				for (int i = 0; i < list.length(); i++) {
					JSONObject appJson = (JSONObject) list.get(i);
					String packageName = appJson.getString("packageName");
					// The host app never lists itself.
					if (packageName.equals(Utils.getPackageName(this.activity))) {  
						continue;
					}
					JSONObject appLocalNames = appJson.getJSONObject("appLocalNames");
					AppInfoData data = new AppInfoData(appJson.getInt("order"), appJson.getString("iconUrl"), appLocalNames, packageName, appJson.getString("downloadUrl"), appJson.getBoolean("canHide"));
					if (Utils.analysisVisible(this.activity, data)) {
						appList.add(data);
						// 加载记录
						if (records != null && records.has(packageName)) {
							try {
								JSONObject record = records.getJSONObject(packageName);
								try {
									data.clickCount = record.getInt(CLICK_COUNT_KEY);
								} catch (Exception e) {
								}
								try {
									data.promotionVer = record.getInt(VERSION_KEY);
								} catch (Exception e) {
								}
								try {
									data.promotionStartTime = record.getLong(START_TIME_KEY);
								} catch (Exception e) {
								}
							} catch (JSONException e) {
							}
						}

						try {
							String device = appJson.getString("device");
							boolean isTheme = appJson.getBoolean("isTheme");
							int promotionVer = appJson.getInt("promotionVer");
							int promotionTime = appJson.getInt("promotionTime");
							int promotionType = appJson.getInt("promotionType");
							data.promotionTime = promotionTime;
							data.promotionType = promotionType;
							data.isTheme = isTheme;
							data.device = device;
							// A new server version restarts the promotion: with stored version 2
							// and server version 3, promotionStartTime becomes now and the record
							// is saved with version 3.
							if (promotionVer != data.promotionVer) {
								data.promotionVer = promotionVer;
								data.promotionStartTime = System.currentTimeMillis();
								saveRecord(data);
							}
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		refreshInstalled();
	}

	private class AppInfoComparator implements Comparator<AppInfoData> {
		public int compare(AppInfoData o1, AppInfoData o2) {
			return compareApps(o1, o2);
		}

		public int compareApps(AppInfoData o1, AppInfoData o2) {
			// Installed apps come before uninstalled ones. Installed apps sort by clickCount,
			// highest first, then by order, lowest first; uninstalled apps sort by order, lowest
			// first. Installed A (5 clicks, order 2), installed B (5 clicks, order 1) and
			// uninstalled C (order 0) sort as B, A, C.
			if (o1.installed) {
				if (o2.installed) {
					if (o1.clickCount < o2.clickCount)
						return 1;
					else if (o1.clickCount == o2.clickCount) {
						if (o1.order > o2.order)
							return 1;
						else if (o1.order == o2.order)
							return 0;
					}
				}
				return -1;
			} else {
				if (o2.installed)
					return 1;
				else if (o1.order > o2.order)
					return 1;
				else if (o1.order == o2.order)
					return 0;
				else
					return -1;
			}
		}
	}
}
