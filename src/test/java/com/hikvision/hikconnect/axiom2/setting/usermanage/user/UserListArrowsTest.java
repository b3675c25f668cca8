/*
 * Checks that a row in the hub's user list shows no fold or unfold arrow when that user's record
 * lists no permissions. The test starts a stub cloud and signs an account in. It gives that
 * account a hub whose users path serves one record, for Bob. It then points the shared data
 * manager at the hub, marks the hub online and opens the list screen. Once the adapter holds
 * exactly that one row, it lays out the content so the row gets a view holder, and asserts that
 * both arrow views are hidden.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertFalse;

import android.view.View;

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

/** A user with no permissions shows no arrow to fold or unfold them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserListArrowsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The null check stops a second exception in tearDown when the test failed before start()
        // assigned the server.
        if (cloud != null) cloud.close();
    }

    @Test
    public void noPermissionsNoArrows() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        AccountManager.INSTANCE.getOrCreateUserInfo().setUsername("ann");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572471", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":["
                + "{\"CloudUserManage\":{\"id\":2,\"userName\":\"Bob\",\"userOperateType\":2}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572471");
        Axiom2DataManager.getInstance().setHostOnline(true);

        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView users = list.findViewById(R.id.rv_user);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1);
        layOut(list.findViewById(android.R.id.content));

        View row = users.findViewHolderForAdapterPosition(0).itemView;
        // isShown is false when the view or any ancestor is not visible, so an arrow hidden by its
        // container also passes.
        assertFalse(row.findViewById(R.id.iv_up).isShown());
        assertFalse(row.findViewById(R.id.iv_down).isShown());
    }
}
