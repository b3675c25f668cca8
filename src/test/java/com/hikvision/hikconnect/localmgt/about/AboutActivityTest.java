/*
 * Drives the about page and the shared web page it opens under Robolectric, building each next
 * screen from the intent the previous one recorded. The first test walks from the More tab through
 * the about page to the terms page and the bundled licenses page. The other tests build the web
 * page or the about page directly and feed it a mail link with no mail app, a certificate error,
 * or a store link with no store. The last test lays the page out and checks each row's label and
 * size.
 */
package com.hikvision.hikconnect.localmgt.about;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.hikvision.hikconnect.discovery.CommonWebActivity;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.constant.Urls;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The about page, opened from the More tab: the app's version, the service terms page and the open source licenses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheServiceTerms() throws Exception {
        // The More tab is picked by passing the enum entry's ordinal, not its name, as the tab
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // The about row lives in the fragment tagged "MORE"; clicking it only records an intent,
        // which the next line turns into a real activity.
        main.getSupportFragmentManager().findFragmentByTag("MORE").getView().findViewById(R.id.about_layout).performClick();
        // setup() takes the about activity through create, start and resume, so its views exist
        // before they are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The label is the package's version name with a "V" in front, so a version name of 1.2
        // shows as "V1.2".
        assertEquals("V" + version, ((TextView) about.findViewById(R.id.version_text)).getText().toString());

        about.findViewById(R.id.service_terms_layout).performClick();
        // The started intent is read from the application-wide record of started activities.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Urls.INSTANCE.serviceUrl(), web.getStringExtra("url"));
        // the web page loads the terms handed to it through the route
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
        // The web page must load exactly the url it was handed in the "url" extra.
        assertEquals(Urls.INSTANCE.serviceUrl(), shadowOf(page.getWebView()).getLastLoadedUrl());

        // the open source licenses row opens the page bundled in the app's assets
        about.findViewById(R.id.open_source_license_layout).performClick();
        CommonWebActivity licenses = Robolectric.buildActivity(CommonWebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String url = shadowOf(licenses.getWebView()).getLastLoadedUrl();
        try (InputStream in = licenses.getAssets().open(Uri.parse(url).getPath().substring("/android_asset/".length()))) {
            // The "\A" delimiter makes the Scanner return the whole stream as one token, which
            // must contain an opening body tag.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<body"));
        }
    }

    @Test
    public void aMailLinkOnTheTermsPageWithNoMailAppKeepsThePageOpen() {
        // The web page is built straight from an intent carrying the terms url, without going
        // through the about page.
        Intent web = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", Urls.INSTANCE.serviceUrl());
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
        // the phone has no app for the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A return of true means the page's client handled the mail link itself instead of letting
        // the web view load it. Reaching the return at all shows the failed start did not escape
        // as an exception.
        assertTrue(shadowOf(page.getWebView()).getWebViewClient()
                .shouldOverrideUrlLoading(page.getWebView(), "mailto:support@example.com"));
        // The failed link must leave the page open.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void aTermsPageWhoseCertificateFailsIsNotLoadedEvenOnContinue() {
        Intent web = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", Urls.INSTANCE.serviceUrl());
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
        // Records every answer the handler receives, in order, so the final check sees both which
        // answers came and how many.
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // A null error is passed because only the handler's answer matters to this test.
        shadowOf(page.getWebView()).getWebViewClient().onReceivedSslError(page.getWebView(), handler, null);
        // Pressing the positive button of the dialog the client shows must still end in a cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any answer posted after the click before the check reads the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        // "[cancel]" is the list's string form when it holds exactly one cancel and no proceed.
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void theAppStoreRowWithoutAStoreKeepsThePageOpen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // As in the mail test, no activity resolves the store link's intent, so starting it throws
        // inside the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.google_play_layout).performClick();
        // The failed start must leave the about page open rather than finishing it.
        assertFalse(about.isFinishing());
    }

    @Test
    public void everyRowOfTheAboutPageShowsItsWord() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        android.view.View page = about.getWindow().getDecorView();
        // The page is laid out first because the checks below read positions and heights.
        layOut(page);
        assertEquals("the title bar stands on top", 0, about.findViewById(R.id.title_bar).getTop());
        // Rows and words are matched by index, so both arrays must keep the same length and order.
        int[] rows = {R.id.service_terms_layout, R.id.privacy_statement_layout, R.id.open_source_license_layout,
                R.id.google_play_layout};
        String[] words = {about.getString(R.string.about_page_service_item),
                about.getString(R.string.about_page_privacy_statement), "Open source licences", "View in app store"};
        for (int i = 0; i < rows.length; i++) {
            android.view.ViewGroup row = about.findViewById(rows[i]);
            // Each row's first child is the text view that holds its label.
            assertEquals(words[i], ((TextView) row.getChildAt(0)).getText().toString());
            // A hidden row passes; a shown row must have a height above zero.
            assertTrue(words[i], !row.isShown() || row.getHeight() > 0);
        }
    }
}
