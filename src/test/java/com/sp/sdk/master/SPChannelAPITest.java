package com.sp.sdk.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.utils.XPreferenceUtil;

import cc.sp.app_spgame.MasterActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Wait;

/** The SDK's own channel answers init only once MasterAPI's init is through. */
@RunWith(RobolectricTestRunner.class)
public class SPChannelAPITest {
    private final List<Integer> codes = new ArrayList<>();
    private MasterActivity activity;

    @Before
    public void startSdk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        Wait.until(() -> "恶魔猎人".equals(((android.widget.EditText) activity.findViewById(com.dtclyx.azb.R.id.loadingText)).getText().toString()));
        Constant.BASE_MALL_HOME_URL = "";
    }

    private void initAgain() {
        MasterAPI.getInstance().init(activity, 1, true);
        new SPChannelAPI().onCreate(activity, null, null, (code, msg) -> codes.add(code));
        assertTrue(codes.isEmpty());
        Wait.until(() -> !codes.isEmpty());
    }

    @Test
    public void initWaitsForTheConfig() {
        initAgain();
        assertEquals(1, (int) codes.get(0));
        assertEquals("http://mall.spgame.example/mall/home", Constant.BASE_MALL_HOME_URL);
    }

    @Test
    public void initFailsWhenNoDomainAnswers() {
        String key = activity.getString(com.dtclyx.azb.R.string.dec_domain_key);
        XPreferenceUtil.savePreference(activity, Constant.GET_SERVICES,
                "[\"" + InitSdkUrl.encrypt("http://d1.spdomain.example/missing", key) + "\"]");
        initAgain();
        assertEquals(404, (int) codes.get(0));
    }
}
