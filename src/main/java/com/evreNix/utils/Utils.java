/*
 * Helpers for a local record file and a network check: pick a data-source address by urlIndex,
 * test network availability, and read or write a private file whose text passes through AESCrypto.
 * writeDataToFile and readDataFromFile are paired, one encoding and storing, the other loading and
 * decoding.
 */
package com.evreNix.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class Utils {
	//0:正式环境 1：测试环境
	public static int urlIndex = 0;	
	public static final String[] dataSourceUrls = {"http://ads.example/adInfo", "http://test-ads.example/adInfo"};
	
	public static String getRecordFileName() {
		return "ad_data";
	}
	
	public static String getDataSourceUrl() {
		String url = "";
		try {
			// An out-of-range urlIndex such as 2 throws ArrayIndexOutOfBoundsException, which is
			// caught so the empty string is returned.
			url =  dataSourceUrls[urlIndex];
		}
		catch (Exception e) {
		}
		return url;
	}
	
	public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        // False when there is no active network as well as when it is not available.
        return netInfo != null && netInfo.isAvailable();
    }	
	
    public static String readDataFromFile(Activity context, String fileName) {
        String result = "";
        try (FileInputStream in = context.openFileInput(fileName))
        {
           InputStreamReader inputStreamReader = new InputStreamReader(in,"utf-8");
           
           BufferedReader reader = new BufferedReader(inputStreamReader);
           StringBuilder sb = new StringBuilder("");
           String line ="";
           // readLine drops line terminators and every line, the last included, gets "\n"
           // appended, so stored "a\nb" becomes "a\nb\n" before decoding.
           while((line = reader.readLine()) != null){
                sb.append(line).append("\n");
           }
           result = sb.toString();
           // If decoding throws, result still holds the raw file text and that is returned; a
           // missing file returns the empty string.
           result = AESCrypto.decode(result);//解密文件内容
                      
           reader.close();
        } 
        catch (Exception e)
        {
           e.printStackTrace();
        }
        
        return result;
    }
    
    public static boolean writeDataToFile(Activity context, String fileName, String jsonStr) {
    	boolean ret = false;
    	try {
    		String jsonCipherStr = AESCrypto.encode(jsonStr);//加密文件内容
    		if (fileName != null && jsonCipherStr != null) {
		    	// MODE_PRIVATE replaces any existing file; a null name or null encode result
		    	// returns false without touching it, and true is returned only after the stream
		    	// closes cleanly.
		    	try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
					fos.write(jsonCipherStr.getBytes("utf-8"));
				}
		    	
		    	ret = true;
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return ret;
    }
}
