/*
 * Checks that DbHelper.getRealmName depends on the whole user id in CommonVariables: two ids that
 * share their first five characters, 12345, must give different names.
 */
package com.ys.ezplayer.data.db;

import static org.junit.Assert.assertNotEquals;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player's store of the signed-in user: one realm file per user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DbHelperTest {

    @Test
    public void twoUsersWithTheSameFirstFiveCharactersHaveTheirOwnRealms() {
        CommonVariables.userId.set("1234567");
        String first = DbHelper.getRealmName(false);
        CommonVariables.userId.set("1234599");

        assertNotEquals(first, DbHelper.getRealmName(false));
    }
}
