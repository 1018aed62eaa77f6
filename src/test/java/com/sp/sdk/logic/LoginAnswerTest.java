/*
 * Checks that MainModel.LoginAnswer turns an empty success body into a LoginResult with status
 * 404, instead of passing on no result.
 */
package com.sp.sdk.logic;

import static org.junit.Assert.assertEquals;

import com.sp.sdk.entity.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginAnswerTest {
    @Test
    public void anEmptyAnswerIsAFailure() {
        // The one-slot array lets the lambda hand the result back to the test.
        LoginResult[] got = {null};
        // an empty body: Gson gives no object
        new MainModel.LoginAnswer(RuntimeEnvironment.getApplication(), "", r -> got[0] = r).onSuccess("", null);
        assertEquals(404, got[0].getStatus());
    }
}
