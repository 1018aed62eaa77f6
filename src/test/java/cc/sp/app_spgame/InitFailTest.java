package cc.sp.app_spgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.dtclyx.azb.R;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.entity.PayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class InitFailTest {

    @Test
    public void loginAndPayAnswerNotInitialisedWhenConfigFails() throws Exception {
        SdkRun.get("/__stub/set?api_url=http://api.spgame.example/broken/");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MasterActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
            // MasterActivity's own init callback logs the failure and leaves the role fields empty
            Wait.until(() -> ShadowLog.getLogsForTag("init").stream().anyMatch(l -> l.msg.contains("SDK配置获取失败")));
            assertEquals(0, ((EditText) a.findViewById(R.id.name)).length());
            a.findViewById(R.id.login).performClick();
            Wait.until(() -> ShadowToast.showedToast("SDK未能正常初始化,请重启游戏"));
            PayOrder[] order = new PayOrder[1];
            SPGameController.getInstance().pay("6", "gold", "1", "gold", o -> order[0] = o);
            assertEquals(404, order[0].getStatus());
            assertEquals("SDK未能正常初始化,请重启游戏", order[0].getMsg());
        } finally {
            SdkRun.get("/__stub/set?api_url=http://api.spgame.example/");
        }
    }
}
