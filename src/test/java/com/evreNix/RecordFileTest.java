/*
 * Each test writes RECORD through one library's Utils, checks that the raw file lacks the plain
 * text, then reads it back. The ad config record lives in the app's files directory as ad_data.
 * The promotion click record lives in external storage as system_setting.
 */
package com.evreNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.evreNix.utils.Utils;
import com.example.ad.TestHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Both saved records go through AESCrypto and read back as written, newlines included.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFileTest {
    private static final String RECORD = "{\"AdControl\":{\"banner\":[]},\n\"ConfigConstant\":{}}\n";

    @After
    public void tearDown() {
        TestHost.reset();
    }

    @Test
    public void adConfigRecordReadsBack() throws Exception {
        Activity activity = new TestHost().activity;
        // getRecordFileName resolves to the ad_data file checked below.
        assertTrue(Utils.writeDataToFile(activity, Utils.getRecordFileName(), RECORD));
        File file = new File(activity.getFilesDir(), "ad_data");
        // The raw bytes must not contain AdControl, so the file is not stored as plain text.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "utf-8").contains("AdControl"));
        assertEquals(RECORD, Utils.readDataFromFile(activity, "ad_data"));
    }

    @Test
    public void promotionClickRecordReadsBack() throws Exception {
        com.qualalor.crosspromotion.util.Utils.writeDataToFile("system_setting", RECORD);
        File file = new File(Environment.getExternalStorageDirectory(), "system_setting");
        assertFalse(new String(Files.readAllBytes(file.toPath()), "utf-8").contains("AdControl"));
        assertEquals(RECORD, com.qualalor.crosspromotion.util.Utils.readDataFromFile("system_setting"));
    }
}
