/*
 * Runs the lumber and log graders end to end under Robolectric. A shadow SurfaceView supplies a
 * drawable surface and counts posted frames, and a shadow AudioRecord source plays a synthetic
 * decaying tone. Each test polls the main looper until the recording thread's results appear in
 * the text views. The checks cover frequency within one spectrum bin, velocity, MOE and grade
 * derived from the stored length, density and kind, the permission request when the microphone is
 * denied, listening once it is granted, and pausing stopping the listener. Each test pauses its
 * controller at the end to stop the recorder.
 */
package com.lannerio.resonancegrader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GraderActivityTest.ShadowSurfaceViewWithSurface.class)
public class GraderActivityTest {

    /**
     * Static because Robolectric creates the shadow, not the test; it is reset before each test so
     * counts do not carry over.
     */
    private static int framesPosted;

    /** Robolectric's holder has no Surface to draw on; this one has, and counts the frames posted. */
    @Implements(SurfaceView.class)
    public static class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * One holder per shadowed view, returned on every getHolder call.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Canvas lockCanvas() {
                // Each frame gets a fresh bitmap canvas the size of the view; nothing drawn is
                // kept.
                return new Canvas(Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888));
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // Posting only counts, so tests can assert how many spectra were drawn.
                framesPosted++;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * Width of one spectrum bin at 8000 Hz with 4096 points, about 1.95 Hz; frequency assertions
     * allow this much error.
     */
    private static final double BIN_HZ = 8000.0 / 4096;

    @Before
    public void grantMicrophone() {
        framesPosted = 0;
        // Removes any source a previous test installed, so only this test's knock is heard.
        ShadowAudioRecord.clearSource();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The microphone hears silence, then a knock ringing at hz that decays below the trigger level. */
    private static void knock(double hz) {
        // position persists across reads, so the tone continues where the last buffer ended.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, position++) {
                    // The first 3000 samples, 0.375 s at 8000 Hz, are silent; after that t counts
                    // seconds from the knock.
                    double t = (position - 3000) / 8000.0;
                    // Amplitude starts at 20000 of the short range's 32767 and falls by a factor
                    // of e every 0.1 s.
                    data[offset + i] = (short) (t < 0 ? 0 : 20000 * Math.exp(-t / 0.1) * Math.sin(2 * Math.PI * hz * t));
                }
                try {
                    // Slows each read so the recording thread is paced like a real microphone and
                    // does not spin.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Waits for the recording thread's result to reach the screen, and returns its number. */
    private static double shown(Activity activity, int textViewId) throws InterruptedException {
        TextView view = activity.findViewById(textViewId);
        // Up to 1000 tries of 5 ms, about five seconds in all, idling the main looper each time so
        // the runOnUiThread posts run.
        for (int i = 0; i < 1000 && view.getText().length() == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Keeps only digits and dots, so this works only while the label around the number
        // contains neither.
        return Double.parseDouble(view.getText().toString().replaceAll("[^0-9.]", ""));
    }

    private static String text(Activity activity, int textViewId) {
        return ((TextView) activity.findViewById(textViewId)).getText().toString();
    }

    @Test
    public void lumberKnockGivesFrequencyVelocityMoeAndConiferousGrade() throws Exception {
        ActivityController<LumberGraderActivity> controller = Robolectric.buildActivity(LumberGraderActivity.class).setup();
        LumberGraderActivity activity = controller.get();
        assertEquals("Listening for a knock.", text(activity, R.id.twRecordingStatus));
        SeekBar seekLength = activity.findViewById(R.id.seekLength);
        // The listener is called with fromUser true because only user changes are stored; progress
        // 250 means 2.5 m.
        shadowOf(seekLength).getOnSeekBarChangeListener().onProgressChanged(seekLength, 250, true);
        ((EditText) activity.findViewById(R.id.etDensity)).setText("450");
        ((RadioButton) activity.findViewById(R.id.radioConiferous)).performClick();
        knock(1000);

        double frequency = shown(activity, R.id.twFrequency);
        // A 1000 Hz tone must land within one bin.
        assertEquals(1000, frequency, BIN_HZ);
        double velocity = 2 * 2.5 * frequency;
        assertEquals(velocity, shown(activity, R.id.twVelocity), 1);
        // One knock must produce exactly one recording and so one drawn spectrum.
        assertEquals(1, framesPosted);
        // Same formula RulesTest pins: 450 * 5000² * 0.92e-9 ≈ 10.35 GPa, which lies between the
        // C14 start at 7 and the C24 start at 11.
        double moe = 450 * velocity * velocity * 0.92e-9;
        assertEquals(moe, shown(activity, R.id.twMoe), 0.01);
        assertEquals("EN 338 grade: C22", text(activity, R.id.twGrade));

        controller.pause();
        assertEquals("Not listening.", text(activity, R.id.twRecordingStatus));
        controller.resume();
        // Exactly one recorder thread is expected after pause and resume, so restarting must not
        // leave an older thread alive.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("AudioRecorder Thread")).count());
        controller.pause();
    }

    @Test
    public void pickedSpeciesSetsDensityAndKindForADeciduousGrade() throws Exception {
        // Stored before launch so the activity starts with 2.5 m on its slider.
        new Settings(RuntimeEnvironment.getApplication()).setLumberLen(2.5);
        ActivityController<LumberGraderActivity> controller = Robolectric.buildActivity(LumberGraderActivity.class).setup();
        LumberGraderActivity activity = controller.get();

        activity.findViewById(R.id.button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SpeciesActivity species = Robolectric.buildActivity(SpeciesActivity.class, pick).setup().get();
        // Row 5 is the oak with density 710 and kind D, as SpeciesActivityTest checks.
        shadowOf(species.getListView()).performItemClick(5);
        // The picker's result code and intent are fed back to the grader's onActivityResult.
        shadowOf(activity).receiveResult(pick, shadowOf(species).getResultCode(), shadowOf(species).getResultIntent());

        assertEquals("710", text(activity, R.id.etDensity));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioDeciduous)).isChecked());
        Settings settings = new Settings(activity);
        // The stored values show that the view listeners ran when onActivityResult set the views.
        assertEquals(710, settings.getDensity(), 0);
        assertEquals(SpeciesModel.Kind.D, settings.getKind());
        knock(800);

        double velocity = 2 * 2.5 * shown(activity, R.id.twFrequency);
        // The velocity error is the frequency error times 2 * 2.5, so the tolerance scales by the
        // same factor.
        assertEquals(4000, velocity, 2 * 2.5 * BIN_HZ);
        assertEquals(710 * velocity * velocity * 0.92e-9, shown(activity, R.id.twMoe), 0.01);
        // 710 * 4000² * 0.92e-9 ≈ 10.45 GPa, which grades D24 for deciduous wood.
        assertEquals("EN 338 grade: D24", text(activity, R.id.twGrade));
        controller.pause();
    }

    @Test
    public void asksForTheMicrophoneAndListensOnceGranted() {
        // With the microphone denied, startRecording fails, so onResume must request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<LogGraderActivity> controller = Robolectric.buildActivity(LogGraderActivity.class).setup();
        LogGraderActivity activity = controller.get();
        assertEquals("Not listening.", text(activity, R.id.twRecordingStatus));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Grants first, then replies as the system would; the activity starts recording on this
        // reply.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Listening for a knock.", text(activity, R.id.twRecordingStatus));
        controller.pause();
    }

    @Test
    public void menuOpensSettings() {
        ActivityController<LumberGraderActivity> controller = Robolectric.buildActivity(LumberGraderActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
    }

    @Test
    public void logKnockGivesVelocityForTheTypedLength() throws Exception {
        ActivityController<LogGraderActivity> controller = Robolectric.buildActivity(LogGraderActivity.class).setup();
        LogGraderActivity activity = controller.get();
        EditText etLength = activity.findViewById(R.id.etLength);
        // The default length of 1 m shows as 100 cm.
        assertEquals("100", etLength.getText().toString());
        etLength.setText("300");
        // Emptying the field must keep the 3 m just typed.
        etLength.setText("");
        assertEquals(3.0, new Settings(activity).getLumberLength(), 1e-6);
        knock(700);

        double frequency = shown(activity, R.id.twFrequency);
        assertEquals(700, frequency, BIN_HZ);
        // Velocity must use the typed 3 m, not the default length.
        assertEquals(2 * 3.0 * frequency, shown(activity, R.id.twVelocity), 1);
        assertEquals(1, framesPosted);
        controller.pause();
    }
}
