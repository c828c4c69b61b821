/*
 * Checks that each start button on the welcome screen opens its own grader: the lumber button
 * opens LumberGraderActivity and the log button opens LogGraderActivity.
 */
package com.lannerio.resonancegrader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void eachButtonStartsItsGrader() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        activity.findViewById(R.id.btnStartLumberGrader).performClick();
        assertEquals(LumberGraderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnStartLogGrader).performClick();
        assertEquals(LogGraderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
