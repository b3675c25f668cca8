/*
 * Builds a batch-add code the way the scanner reads it: a JSON object with the batch path, an
 * iteration count "i" and, in "d", the hex of an AES-encrypted device list. The code is fed
 * straight to handleScanResult, and the intent started after the main looper runs must open
 * BatchAddActivity. That page is built from the intent and polled until its device row ends in
 * "success". The test then requires that the cloud's device belongs to the signed-in account.
 */
package com.hikvision.hikconnect.scancode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.add.BatchEncyptionUtil;
import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.activity.BatchAddActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;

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

/** A batch-add code read by the scanner goes through the dispatcher to batch add, which adds its devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BatchAddScanTest {
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        // The login name is set to the same "ann" that encrypted() digests, so the key the app
        // derives for this account matches the one the list was encrypted with.
        CommonVariables.userLoginName.set("ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // silent: the scanner's beep player is not built (the player has no sound here)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** The hex of the device list encrypted with the key of the account's login name. */
    private static String encrypted(String json, int iterations) throws Exception {
        // The key is BatchEncyptionUtil's digest of the login name repeated iterations times; the
        // same count goes into the code's "i" field, so the two must agree (3 in the test).
        byte[] key = BatchEncyptionUtil.INSTANCE.digestRepeated("ann", iterations);
        // With ECB and PKCS5 padding the ciphertext is the plaintext length rounded up to a
        // multiple of 16 bytes, with a whole 16-byte block added when the length is already a
        // multiple.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff turns a negative byte into 0..255, so each byte gives exactly two
            // lowercase hex digits; for example, byte -1 becomes "ff" and byte 10 becomes "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void aScannedBatchCodeOpensBatchAddWhichAddsItsDevice() throws Exception {
        // The device is added with no owner, so the owner check at the end shows that the batch
        // add gave it to the account.
        CloudState.Device door = cloud.state.addDevice(null, "Q11111111", "ABCDEF", 1);
        String code = "{\"path\":\"device/batchAdd\",\"i\":3,\"d\":\""
                + encrypted("[{\"serial\":\"Q11111111\",\"code\":\"ABCDEF\"}]", 3) + "\"}";

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scanner.handleScanResult(code);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BatchAddActivity.class.getName(), next.getComponent().getClassName());
        BatchAddActivity batch = Robolectric.buildActivity(BatchAddActivity.class, next).setup().get();

        RecyclerView list = batch.findViewById(R.id.recycler_view);
        String row = "";
        // Polls up to 300 times, 50 ms apart (about 15 seconds), and idles the main looper on each
        // pass so the results posted back from the add reach the list.
        for (int i = 0; i < 300 && !row.endsWith("success"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The row read is the one at adapter position 1; while it is not yet bound, the holder
            // is null and the row counts as empty text.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
            row = holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.content)).getText().toString();
        }
        assertEquals("Q11111111  success", row);
        assertSame(ann, door.getOwner());
    }
}
