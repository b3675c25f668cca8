/*
 * Checks that on a phone-sized screen the hub's user list lays out both of its users. The test
 * serves two user records from a stub cloud hub, points the shared data manager at that hub and
 * marks it online. It opens the list screen and polls until the adapter holds both rows. It then
 * lays the list out and asserts that adapter position 1 has a view holder.
 * findViewHolderForAdapterPosition gives null for a row that was not laid out, so a list that
 * placed its users beside each other, or that cut off the second user, fails the assertion.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a phone the hub's user list shows its users one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserListRowsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothUsersAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        AccountManager.INSTANCE.getOrCreateUserInfo().setUsername("ann");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572470", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":["
                + "{\"CloudUserManage\":{\"id\":1,\"userName\":\"Ann\",\"userOperateType\":2}},"
                + "{\"CloudUserManage\":{\"id\":2,\"userName\":\"Bob\",\"userOperateType\":2}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572470");
        Axiom2DataManager.getInstance().setHostOnline(true);

        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView users = list.findViewById(R.id.rv_user);
        // Polls at most 300 times with 50 ms sleeps, about 15 seconds. Each pass idles the main
        // looper so that callbacks posted by the load run before the count is checked again.
        for (int i = 0; i < 300 && (users.getAdapter() == null || users.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(users);
        assertNotNull("the second user is not laid out", users.findViewHolderForAdapterPosition(1));
    }
}
