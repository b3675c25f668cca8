/*
 * Tests ModifyNikeNameActivity against a CloudServer with a signed-in account. Some tests check
 * the page's appearance: the clear button's image and size, and the empty field's hint and width.
 * Others type a name and press save or the keyboard's done action, then pump the main looper until
 * the page finishes, a toast appears or the server's account shows the name. Two tests type a name
 * ending in an apostrophe and check that the field undoes that edit and what the save button does
 * afterwards. Each test gets its own server, and tearDown logs out so the local profile does not
 * carry over.
 */
package com.hikvision.hikconnect.account.manager.nikename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Changing the profile's nickname: the cloud keeps it and the app's profile reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ModifyNikeNameActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void theClearButtonShowsItsArt() {
        ModifyNikeNameActivity activity = Robolectric.buildActivity(ModifyNikeNameActivity.class).setup().get();
        ImageButton clear = activity.findViewById(R.id.name_del);
        // Lays out the content view so the width and height below are real measured sizes.
        OnScreen.layOut(activity.findViewById(android.R.id.content));

        // The button must have an image and a non-zero size; either alone would let an invisible
        // button pass.
        assertNotNull(clear.getDrawable());
        assertTrue(clear.getWidth() > 0 && clear.getHeight() > 0);
    }

    /** The empty name field stays as wide as the page and says what goes in it. */
    @Test
    public void theEmptyFieldSaysNicknameAcrossThePage() {
        ModifyNikeNameActivity activity = Robolectric.buildActivity(ModifyNikeNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_nike_name);
        // Cleared explicitly, so the hint is checked whatever nickname the page filled in.
        name.setText("");
        OnScreen.layOut(activity.findViewById(android.R.id.content));

        assertEquals("Nickname", String.valueOf(name.getHint()));
        assertEquals(1080, name.getWidth());
    }

    @Test
    public void theNicknameIsKept() throws Exception {
        ModifyNikeNameActivity activity = Robolectric.buildActivity(ModifyNikeNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_nike_name)).setText("Annie");
        activity.findViewById(R.id.title_bar_right_save).performClick();
        // Polls up to 200 × 50 ms (about 10 s) for the page to finish. The save's network reply
        // arrives on another thread and is handled through the main looper.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both the server's account record and the app's local profile must hold the new name.
        assertEquals("Annie", ann.nickname);
        assertEquals("Annie", AccountManager.INSTANCE.getUserInfo().getNikeName());
    }

    @Test
    public void savingTellsTheUserItWorked() throws Exception {
        ModifyNikeNameActivity activity = Robolectric.buildActivity(ModifyNikeNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_nike_name)).setText("Annie");
        activity.findViewById(R.id.title_bar_right_save).performClick();
        // Polls up to 300 × 50 ms (about 15 s) until any toast appears, then checks that it is the
        // success text.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(activity.getString(R.string.kModifySucc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRejectedCharacterLeavesSaveAsTheKeptNameAllows() {
        ModifyNikeNameActivity activity = Robolectric.buildActivity(ModifyNikeNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_nike_name);
        // The first edit is accepted, so the rejected edit below has an earlier value to return
        // to.
        name.setText("A");
        name.setText("A'");

        // The apostrophe edit is undone, leaving the text as it was before, and save stays
        // disabled.
        assertEquals("A", name.getText().toString());
        assertFalse(activity.findViewById(R.id.title_bar_right_save).isEnabled());
    }

    /** A rejected first edit of the nickname already kept undoes only that edit. */
    @Test
    public void aRejectedFirstEditKeepsTheNicknameAlreadyKept() {
        // Stores the nickname in the local profile before the page opens, so the field starts
        // filled with it.
        UserInfo profile = AccountManager.INSTANCE.getOrCreateUserInfo();
        profile.setNikeName("Annie");
        AccountManager.INSTANCE.saveUserInfo(profile);
        ModifyNikeNameActivity activity = Robolectric.buildActivity(ModifyNikeNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_nike_name);
        assertEquals("Annie", name.getText().toString());

        // A rejected edit that is the first change on the page returns the field to the stored
        // name, not to an empty field.
        name.setText("Annie'");

        assertEquals("Annie", name.getText().toString());
        // Save stays enabled after the revert, unlike the case above where no name was stored
        // beforehand.
        assertTrue(activity.findViewById(R.id.title_bar_right_save).isEnabled());
    }

    /** The keyboard offers "done" on the nickname (not a new line), and "done" keeps the nickname. */
    @Test
    public void theKeyboardsDoneKeepsTheNickname() throws Exception {
        EditText name = Robolectric.buildActivity(ModifyNikeNameActivity.class).setup().get().findViewById(R.id.et_nike_name);
        name.setText("Annie");
        EditorInfo keyboard = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo with the field's imeOptions. Masking them
        // with IME_MASK_ACTION gives the action the keyboard's button would send, and
        // performEditorAction sends it as if that button had been pressed.
        name.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        // Polls up to 300 × 50 ms (about 15 s) until the server's account holds the typed name.
        for (int i = 0; i < 300 && !"Annie".equals(ann.nickname); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A clear IME_FLAG_NO_ENTER_ACTION bit means the keyboard shows the action button, not an
        // enter key.
        assertEquals(0, keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals("Annie", ann.nickname);
    }
}
