/*
 * Starts a stub hub that holds two cards, opens CardListActivity, and checks that after layout the
 * list has a view holder for the second card, so both rows are laid out. The test builds the stub
 * inside the test method. It polls the main looper by hand rather than through a wait helper.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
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

/** On a phone the hub's card list shows its cards one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardListRowsTest {
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The null check covers a run that failed before the stub server started.
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothCardsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24683580", "ABCDEF", 1);
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"name\":\"Hall card\",\"seq\":\"1001\",\"enabled\":true}},"
                + "{\"Card\":{\"id\":2,\"name\":\"Yard card\",\"seq\":\"1002\",\"enabled\":true}}]}");
        hub.isapi.put(CARDS + "/capabilities", "{\"CardCap\":{\"name\":{\"@min\":1,\"@max\":32}}}");
        hub.isapi.put("/ISAPI/SecurityCP/capabilities", "{\"SecurityCPCap\":{\"cardNum\":48}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users",
                "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Ann\",\"userOperateType\":2}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q24683580");

        CardListActivity list = Robolectric.buildActivity(CardListActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.rv_card);
        // The loop polls at most 300 times with a 50 ms sleep, about 15 seconds in all. It stops
        // as soon as the adapter exists and holds at least two items.
        for (int i = 0; i < 300 && (cards.getAdapter() == null || cards.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            // Idling the main looper runs whatever is queued on the main thread, so work delivered
            // there reaches the list between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // layOut gives the list a size and positions its rows; without it no view holder would be
        // found.
        layOut(cards);
        // findViewHolderForAdapterPosition gives null for a position with no laid-out row, and the
        // assertion then fails with this message.
        assertNotNull("the second card is not laid out", cards.findViewHolderForAdapterPosition(1));
    }
}
