/*
 * Checks that the app launches into RegisterActivity, which shows a device id of six uppercase hex
 * digits. It must refuse both a wrong key and an empty key with a toast, stay open, start nothing,
 * and leave the stored key as the empty string.
 */
package com.lannerio.resonancegrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void launcherShowsUidAndRefusesWrongAndEmptyKeys() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher class from the package manager's launch intent rather than naming
        // it directly.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        assertEquals(RegisterActivity.class, launcher);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, launch).setup().get();

        String uid = ((TextView) activity.findViewById(R.id.twDeviceId)).getText().toString();
        assertTrue(uid, uid.matches("[0-9A-F]{6}"));

        // Each refusal must show the toast, keep the activity open and start no other screen.
        for (String key : new String[]{"123456", ""}) {
            ((EditText) activity.findViewById(R.id.etKey)).setText(key);
            activity.findViewById(R.id.btnRegister).performClick();
            assertEquals("Invalid registration key.", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals("", new Settings(activity).getRegKey());
    }
}
