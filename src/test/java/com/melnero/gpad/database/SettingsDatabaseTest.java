package com.melnero.gpad.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsDatabaseTest {

    /** A second put of a key replaces its value (one row a key), and a missing key reads as null. */
    @Test
    public void putReplacesTheValueOfAKey() {
        SettingsDatabase db = SettingsDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertNull(db.getString("FIRST_WARN"));
        db.putInt("FIRST_WARN", 0);
        db.putInt("FIRST_WARN", 1);
        assertEquals("1", db.getString("FIRST_WARN"));
    }
}
