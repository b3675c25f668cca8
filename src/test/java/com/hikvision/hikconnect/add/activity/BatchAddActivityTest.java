/*
 * Builds batch-add codes the way a scanned code carries them. Each is a JSON list of serials and
 * verify codes, encrypted with AES under a key derived from the login name, hex-encoded, and read
 * back into a BatchAddModel through its Parcel CREATOR. Each test starts the batch-add screen with
 * such a code and a signed-in account on a CloudServer. It then polls until the rows settle and
 * checks what was added or shown.
 */
package com.hikvision.hikconnect.add.activity;

import com.hikvision.hikconnect.add.R;
import androidx.recyclerview.widget.RecyclerView;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.hikvision.hikconnect.add.BatchEncyptionUtil;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.scancode.BatchAddModel;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A batch-add code adds each of its devices to the account; a wrong verify code fails that row only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BatchAddActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        // This login name is the same one code() derives its key from.
        CommonVariables.userLoginName.set("ann");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private static BatchAddModel code(String json, int iterations) throws Exception {
        // The key is iterations rounds of digest over the name. The same count is written into the
        // model below.
        byte[] key = BatchEncyptionUtil.INSTANCE.digestRepeated("ann", iterations);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))) {
            // b & 0xff turns a negative byte into 0..255, so each byte gives two hex digits; -1
            // becomes ff.
            hex.append(String.format("%02x", b & 0xff));
        }
        Parcel parcel = Parcel.obtain();
        // Written as the count, then the hex text. The test relies on CREATOR reading them in this
        // order.
        parcel.writeInt(iterations);
        parcel.writeString(hex.toString());
        // Rewinds so CREATOR reads from the first value written.
        parcel.setDataPosition(0);
        BatchAddModel model = BatchAddModel.CREATOR.createFromParcel(parcel);
        // The parcel is returned to the pool once the model is built.
        parcel.recycle();
        return model;
    }

    @Test
    public void theDevicesOfTheCodeAreAddedOneByOne() throws Exception {
        // Both devices start with no owner; adding one must set it.
        CloudState.Device door = cloud.state.addDevice(null, "Q11111111", "ABCDEF", 1);
        CloudState.Device yard = cloud.state.addDevice(null, "Q22222222", "GHIJKL", 1);
        // Q11111111's code matches its verify code ABCDEF, but Q22222222's WRONG1 does not match
        // GHIJKL, so only that row should fail.
        BatchAddModel model = code("[{\"serial\":\"Q11111111\",\"code\":\"ABCDEF\"},"
                + "{\"serial\":\"Q22222222\",\"code\":\"WRONG1\"}]", 3);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchAddActivity.class);
        intent.putExtra("key_raw_data", model);
        BatchAddActivity activity = Robolectric.buildActivity(BatchAddActivity.class, intent).setup().get();
        BatchAddPresenter presenter = null;
        // presenter$delegate is the backing field Kotlin generates for a by lazy property;
        // getValue returns the presenter.
        java.lang.reflect.Field field = BatchAddActivity.class.getDeclaredField("presenter$delegate");
        field.setAccessible(true);
        presenter = (BatchAddPresenter) ((kotlin.Lazy<?>) field.get(activity)).getValue();
        // Polls up to 200 times at 50 ms each, about 10 s, until both models exist and are
        // checked.
        for (int i = 0; i < 200 && !(presenter.getModels().size() == 2
                && presenter.getModels().get(0).getChecked() && presenter.getModels().get(1).getChecked()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, presenter.getModels().size());
        assertEquals("Q11111111", presenter.getModels().get(0).getHint());
        assertEquals(true, presenter.getModels().get(0).getEnabled());
        assertEquals(false, presenter.getModels().get(1).getEnabled());
        // assertSame requires the door's owner to be the very account signed in. The yard stays
        // unowned after its failed row.
        assertSame(ann, door.getOwner());
        assertNull(yard.getOwner());
    }

    @Test
    public void theFinishedListsButtonShowsItsWord() throws Exception {
        cloud.state.addDevice(null, "Q33333333", "ABCDEF", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchAddActivity.class)
                .putExtra("key_raw_data", code("[{\"serial\":\"Q33333333\",\"code\":\"ABCDEF\"}]", 3));
        BatchAddActivity activity = Robolectric.buildActivity(BatchAddActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the list ends in its button row once every device is done
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layOut(activity.findViewById(android.R.id.content));
        assertShows(list.findViewHolderForAdapterPosition(2).itemView, R.id.complete_btn, "Done");
        // The title bar must sit at the top of the content.
        assertEquals(0, activity.findViewById(R.id.title_bar).getTop());
    }

    @Test
    public void aResultRowShowsOnlyItsResultAndAFailureTheScreenshotTip() throws Exception {
        cloud.state.addDevice(null, "Q44444444", "ABCDEF", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchAddActivity.class)
                .putExtra("key_raw_data", code("[{\"serial\":\"Q44444444\",\"code\":\"WRONG1\"}]", 3));
        BatchAddActivity activity = Robolectric.buildActivity(BatchAddActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layOut(activity.findViewById(android.R.id.content));
        // the device's row has no button of its own; the button row tells to keep the failures
        assertNull(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.complete_btn));
        assertShows(list.findViewHolderForAdapterPosition(2).itemView, R.id.screen_short_tips,
                "Take a screenshot to keep the list of devices that were not added.");
    }
}
