/*
 * Tests InitSdkUrl's domain look-up. A list of entries goes in, the entries are tried in order
 * against the stub server, and the first base URL found or a failure message comes back through a
 * callback. The activity is started first, so the SDK has its game activity and a base URL. Each
 * look-up resets InitSdkUrl and waits until either callback field is set.
 */
package com.sp.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sp.sdk.core.MainController;

import cc.sp.app_spgame.MasterActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Wait;

/** The domain look-up over domain entries (encrypted as domain.json's) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class InitSdkUrlTest {
    private String found;
    private String failed;

    @Before
    public void startSdk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Emptied so that the wait below can tell when init has set a base URL again.
        Constant.BASE_URL = "";
        Robolectric.buildActivity(MasterActivity.class).setup();
        Wait.until(() -> !Constant.BASE_URL.isEmpty());
    }

    /** Entries starting with "http" are encrypted with dec_domain_key; others go in as they are. */
    private void lookUp(String... entries) {
        Activity a = MainController.getInstance().mGameActivity;
        String key = a.getString(com.dtclyx.azb.R.string.dec_domain_key);
        JSONArray array = new JSONArray();
        for (String entry : entries) {
            // Entries are encrypted with the key from the app's resources. Entries not starting
            // with http go in as plain text, which cannot decrypt.
            array.put(entry.startsWith("http") ? InitSdkUrl.encrypt(entry, key) : entry);
        }
        // Resets the singleton, so this look-up starts over instead of reusing the one from
        // activity start.
        InitSdkUrl.getInstance().reset();
        InitSdkUrl.getInstance().getAvailableBaseUrl(array.toString(), new InitSdkUrl.CallBack() {
            @Override
            public void availableBaseUrl(String baseUrl) {
                found = baseUrl;
            }

            @Override
            public void onFail(String fail) {
                failed = fail;
            }
        });
        Wait.until(() -> found != null || failed != null);
    }

    @Test
    public void movesToTheNextEntryWhenOneFails() {
        // a 404, an entry that does not decrypt, an answer that is not a domain answer, then a good one
        lookUp("http://d1.spdomain.example/missing", "not an entry", "http://api.spgame.example/sdk/config",
                "http://d2.spdomain.example/domain");
        // Only the last entry returns a domain answer, so its base URL is found and no failure is
        // reported.
        assertEquals("http://api.spgame.example/", found);
        assertNull(failed);
    }

    @Test
    public void failsAfterTheLastEntry() {
        // Both entries fail, so only the failure callback fires, with the look-up-failed message.
        lookUp("http://d1.spdomain.example/missing", "http://unknown.spdomain.example/domain");
        assertNull(found);
        assertEquals("域名地址获取失败", failed);
    }
}
