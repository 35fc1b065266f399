/*
 * Builds JSON promotion-server replies for the tests, and drives the CrossPromotion singleton
 * through one load against a mock server while recording each listener callback in calls. load
 * starts the server, points the first data source URL at it, runs init then refresh as the game
 * does, and blocks until a callback lands. Tests share calls and server with this object: they
 * enqueue further replies on server and clear calls before each later refresh, and shutdown must
 * run afterwards to stop the server.
 */
package com.qualalor.crosspromotion;

import com.example.ad.TestHost;
import com.qualalor.crosspromotion.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion server's replies, and a CrossPromotion loaded from one as the game starts it.
 */
public class Promotions implements CrossPromotionListener {
    public final List<String> calls = new ArrayList<>();
    public MockWebServer server;

    /**
     * Gives one app entry whose fields are all fixed except the package name (used in the icon,
     * names and store URL) and the order; callers overwrite single fields with put, as the grid
     * test does for isTheme, device and promotionType.
     */
    public static JSONObject app(String packageName, int order) throws JSONException {
        return new JSONObject().put("packageName", packageName).put("order", order)
                .put("iconUrl", "file:///icons/" + packageName + ".png")
                .put("appLocalNames", new JSONObject().put("en", "App " + packageName).put("zhs", "应用 " + packageName))
                .put("downloadUrl", "https://play.example/store?id=" + packageName).put("canHide", false)
                .put("device", "android").put("isTheme", false).put("promotionVer", 1)
                .put("promotionTime", 7).put("promotionType", 0);
    }

    public static String reply(List<JSONObject> apps) throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("crossPromotion", new JSONArray(apps))
                .put("ConfigConstant", new JSONObject().put("RedPoint", 2)).put("showIcon", true)).toString();
    }

    /**
     * Names the apps com.game.app0 up to com.game.app(count-1), with order equal to the index; a
     * count of 0 gives an empty list, which reply still wraps as an empty crossPromotion array.
     */
    public static List<JSONObject> apps(int count) throws JSONException {
        List<JSONObject> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            apps.add(app("com.game.app" + i, i));
        }
        return apps;
    }

    /** Serves the reply, then init and refresh as the game does; waits for the listener. */
    public CrossPromotion load(android.app.Activity activity, int code, String body) throws Exception {
        server = TestHost.serve(code, body);
        // Only the first data source URL is replaced, so requests go to this server.
        Utils.dataSourceUrls[0] = server.url("/promotionInfo").toString();
        CrossPromotion.getInstance().init(activity, this);
        CrossPromotion.getInstance().refresh(activity);
        // Success and failure both add to calls, so this wait ends on either outcome; callers
        // check which.
        TestHost.await(() -> !calls.isEmpty());
        return CrossPromotion.getInstance();
    }

    public void shutdown() throws Exception {
        // The null check lets tearDown run even when a test never called load.
        if (server != null) server.shutdown();
    }

    @Override
    public void onLoadSuccess() {
        calls.add("success");
    }

    @Override
    public void onLoadFailed(int code) {
        calls.add("failed " + code);
    }

    @Override
    public void onExit() {
        calls.add("exit");
    }
}
