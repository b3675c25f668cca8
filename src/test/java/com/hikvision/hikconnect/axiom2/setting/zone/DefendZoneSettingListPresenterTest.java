/*
 * Unit-tests two steps of the zone settings presenter against a stub screen that only hands back
 * its row list. The first test builds a two-row list keyed 201 and 210 and an enabled custom input
 * with a count of 4. Updating the external input options at index 0 must insert three rows between
 * the two keys. Disabling the input and updating again must remove those rows. The second test
 * asks the companion to add test rows with all three flags set and checks the keys and order of
 * what it appends.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvoro.iVMS.app.CustomApplication;
import com.hikvision.hikconnect.axiom2.base.BaseContract;
import com.hikvision.hikconnect.axiom2.http.bean.InputItem;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp;
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Turning on a contact's external input in custom mode adds its mode, pulse count and pulse time rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class DefendZoneSettingListPresenterTest {

    @Test
    public void aCustomExternalInputShowsItsPulseRowsBelowTheInputRow() {
        Axiom2DataManager.getInstance().setSerialNo("Q12345678");
        ListView view = new ListView();
        // The presenter works on the stub view's list, so rows read below is the same list the
        // presenter changes.
        DefendZoneSettingListPresenter presenter = new DefendZoneSettingListPresenter(view, 3, true);
        List<ZoneOptionItem> rows = view.getZoneOptionItems();
        rows.add(ZoneOptionItem.Companion.createBooleanItem(201, 0, true, false, ""));
        rows.add(ZoneOptionItem.Companion.createBooleanItem(210, 0, false, false, ""));
        // Enabled, in custom mode, with 4 as the count that later shows as the value of the row at
        // index 2.
        InputItem input = new InputItem(1, true, "customize", 4, 90);

        // Index 0 and key 201 name the input row whose follow-on rows are rebuilt.
        presenter.updateExternalInputOptions(rows, 0, input, 201);

        // The two starting rows grow to five: 201, 202, the row showing "4", 204, and then 210,
        // which is pushed from index 1 to index 4.
        assertEquals(5, rows.size());
        assertEquals(Integer.valueOf(202), rows.get(1).getIntValue());
        assertEquals("4", rows.get(2).getValue());
        assertEquals(Integer.valueOf(204), rows.get(3).getIntValue());
        assertEquals(Integer.valueOf(210), rows.get(4).getIntValue());

        input.setEnabled(false);
        presenter.updateExternalInputOptions(rows, 0, input, 201);
        // The same call with the input off drops the three inserted rows and leaves 201 and 210.
        assertEquals(2, rows.size());
    }

    @Test
    public void aHubWithNoPermissionRecordGetsItsTestRows() {
        Axiom2DataManager.getInstance().setSerialNo("Q87654321");
        List<ZoneOptionItem> rows = new ArrayList<>();

        // Starting from an empty list, the three rows come back keyed 11, 12 and 14 in that order.
        DefendZoneSettingListPresenter.Companion.addTestOptions(rows, true, true, true);

        assertEquals(3, rows.size());
        assertEquals(Integer.valueOf(11), rows.get(0).getIntValue());
        assertEquals(Integer.valueOf(12), rows.get(1).getIntValue());
        assertEquals(Integer.valueOf(14), rows.get(2).getIntValue());
    }

    /** The screen side of the presenter: only the row list is used here. */
    private static class ListView implements DefendZoneSettingListContract.View {
        /**
         * The only state in the stub. getZoneOptionItems returns this same instance each time, so
         * changes made by the presenter are visible to the test.
         */
        private final List<ZoneOptionItem> items = new ArrayList<>();

        @Override public List<ZoneOptionItem> getZoneOptionItems() { return items; }
        @Override public void showLoading() { }
        @Override public void dismissLoading() { }
        @Override public void showZoneConfig(ZoneConfigResp zone) { }
        @Override public void showZoneStatus(ZoneStatusResp zoneStatus) { }
        @Override public void showOptionItem(ZoneOptionItem optionItem) { }
        @Override public void refreshList() { }
        @Override public void refreshOptionItem(ZoneOptionItem optionItem) { }
        @Override public void showZoneConfigUpdate(ZoneConfigResp updateZone, ZoneOptionItem optionItem) { }
        @Override public Boolean getRelateDetector() { return null; }
        @Override public void attachPresenter(BaseContract.Presenter presenter) { }
        @Override public void showLoadingDefault() { }
        @Override public void showLoading(String s) { }
        @Override public void hideLoading() { }
        @Override public void showToast(String s) { }
        @Override public void showToastRes(int i) { }
        /**
         * The one callback besides the row list that answers with a value, the test application,
         * while getRelateDetector gives null and the rest do nothing.
         */
        @Override public Context getContext2() { return RuntimeEnvironment.getApplication(); }
    }
}
