package com.sp.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sp.sdk.entity.Account;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's preferences and its account store. */
@RunWith(RobolectricTestRunner.class)
public class SdkStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesComeBackTypedByTheirDefault() {
        XPreferenceUtil.savePreference(context, "flag", true);
        XPreferenceUtil.savePreference(context, "count", 3);
        XPreferenceUtil.savePreference(context, "name", "sp");
        assertEquals(true, XPreferenceUtil.getPreference(context, "flag", false));
        assertEquals(3, XPreferenceUtil.getPreference(context, "count", 0));
        assertEquals("sp", XPreferenceUtil.getPreference(context, "name", ""));
        assertEquals(false, XPreferenceUtil.getPreference(context, "none", false));
        assertEquals(7, XPreferenceUtil.getPreference(context, "none", 7));
        assertEquals("", XPreferenceUtil.getPreference(context, "none", ""));
    }

    @Test
    public void accountsAreKeptByUsernameNewestFirstAndDeletedApart() throws Exception {
        CommonUtil.initDaoSession(context);
        CommonUtil.saveLoginAccount(context, "alice", "p1", 1001);
        Thread.sleep(5);
        CommonUtil.saveLoginAccount(context, "bob", "p2", 1001);
        CommonUtil.saveLoginAccount(context, "carol", "p3", 1002);
        Thread.sleep(5);
        CommonUtil.saveLoginAccount(context, "alice", "p4", 1001);
        List<Account> accounts = CommonUtil.getGameAllAccount(1001);
        assertEquals(2, accounts.size());
        assertEquals("alice", accounts.get(0).getUsername());
        assertEquals("p4", accounts.get(0).getPassword());
        assertEquals("bob", accounts.get(1).getUsername());

        Account bob = CommonUtil.getLoginAccount("bob");
        bob.setDeleted(true);
        CommonUtil.saveLoginAccount(bob);
        assertEquals(1, CommonUtil.getGameAllAccount(1001).size());
        assertEquals("bob", CommonUtil.getDeletedAccount(1001).get(0).getUsername());
        assertEquals(0, CommonUtil.getDeletedAccount(1002).size());

        CommonUtil.saveLoginAccount(context, "bob", "p5", 1001);
        assertEquals(0, CommonUtil.getDeletedAccount(1001).size());
    }
}
