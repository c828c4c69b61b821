/*
 * Checks that SettingsActivity stores each slider, the maximum-velocity field and the sample-rate
 * spinner in Settings immediately, and that its button finishes the activity.
 */
package com.lannerio.resonancegrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Moves the bar, then calls the listener directly with fromUser true, as a drag would.
     */
    private static void drag(SettingsActivity activity, int seekBarId, int progress) {
        SeekBar bar = activity.findViewById(seekBarId);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void slidersAndFieldStoreAtOnceAndTheButtonCloses() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Settings settings = new Settings(activity);

        drag(activity, R.id.sbTrigLevel, 40);
        assertEquals(0.40, settings.getTriggerLevel(), 1e-6);
        assertEquals("Trigger level (%): 40", ((TextView) activity.findViewById(R.id.twTrigLevel)).getText().toString());
        drag(activity, R.id.sbRecLen, 50);
        // Progress 50 maps to 1.05 s of recording.
        assertEquals(1.05, settings.getRecordingSeconds(), 1e-6);
        drag(activity, R.id.sbBufDur, 50);
        double bufferSeconds = settings.getSampleCountInBuffer() / 8000.0;
        // The buffer length is checked in seconds: at 8000 Hz the sample count covers 1.125 s.
        assertEquals(1.125, bufferSeconds, 1e-9);

        EditText etVmax = activity.findViewById(R.id.etVmax);
        etVmax.setText("5000");
        assertEquals(5000, settings.getMaxVelocity());
        etVmax.setText("");
        // An empty field keeps the last value.
        assertEquals(5000, settings.getMaxVelocity());

        Spinner spinner = activity.findViewById(R.id.spnrSampleRate);
        spinner.setSelection(2);
        // Idling runs the spinner's pending selection callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16000, settings.getSampleRateHz());
        // Doubling the rate to 16000 Hz keeps the buffer's duration, so its sample count roughly
        // doubles.
        assertEquals(bufferSeconds, settings.getSampleCountInBuffer() / 16000.0, 0.01);

        activity.findViewById(R.id.button).performClick();
        assertTrue(activity.isFinishing());
    }
}
