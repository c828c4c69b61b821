/*
 * Connects a RecordingHelper to the screen. setGraderContentView builds the helper and the views,
 * and onResume and onPause start and stop listening. Each recording the helper delivers moves to
 * the UI thread, where it becomes a magnitude spectrum and a peak frequency, is shown as frequency
 * and velocity, goes to showVelocityResults for subclass output, and is drawn. Subclasses must
 * call setGraderContentView in onCreate before using settings or the views, because every field
 * here is assigned there. The helper's running flag decides whether a recording is processed and
 * which status text is shown.
 */
package com.lannerio.resonancegrader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Base of the lumber and log graders. While shown it listens for knocks; each recording gives the
 * resonance frequency, the peak of its spectrum between Settings' minimum and maximum frequency,
 * and the velocity 2 * length * frequency. The spectrum is drawn on svFftSpectrum.
 */
public abstract class GraderActivity extends AppCompatActivity {

    /**
     * Request code for the microphone prompt; onRequestPermissionsResult starts recording only
     * when the reply carries this code.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * Package-private so subclasses can read and store length, density and kind; it stays null
     * until setGraderContentView runs.
     */
    Settings settings;

    private RecordingHelper recordingHelper;
    private SurfaceDrawer surfaceDrawer;
    private TextView twRecordingStatus;
    private TextView twFrequency;
    private TextView twVelocity;

    /**
     * Sets the layout, which holds twRecordingStatus, twFrequency, twVelocity and svFftSpectrum.
     */
    void setGraderContentView(int layoutResId){
        setContentView(layoutResId);
        settings = new Settings(this);

        twRecordingStatus = findViewById(R.id.twRecordingStatus);
        twFrequency = findViewById(R.id.twFrequency);
        twVelocity = findViewById(R.id.twVelocity);
        surfaceDrawer = new SurfaceDrawer(findViewById(R.id.svFftSpectrum));

        // The callback runs once per collected recording. The helper is built here but listens
        // only after onResume calls startRecording.
        recordingHelper = new RecordingHelper(this, new RecordingHelper.OnRecordingCollected() {
            @Override
            public void run(double[] recording) {
                // The helper refills the array on its own thread, so a copy goes to the UI thread.
                final double[] copy = recording.clone();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRecordingCollected(copy);
                    }
                });
            }
        });
    }

    /**
     * Shows what follows from the velocity of a knock; the log grader shows nothing more.
     */
    void showVelocityResults(double velocity){
    }

    private void onRecordingCollected(double[] recording){
        // After stopRecording there is no recorder to give the sample rate.
        if(!recordingHelper.isAudioRecRunning.get()){
            return;
        }
        double[] spectrum = Util.getMagnitudeSpectrum(recording);
        // Only the band between the settings' minimum and maximum frequency is searched, and the
        // helper's current sample rate maps bins to hertz.
        double frequency = Util.getPeakFrequency(spectrum, recordingHelper.getSampleRate(), settings.getMinFrequency(), settings.getMaxFrequency());
        // Velocity in m/s from a length in metres; for example, 2.5 m and a 1000 Hz peak give 2 *
        // 2.5 * 1000 = 5000.
        double velocity = 2 * settings.getLumberLength() * frequency;

        twFrequency.setText(getString(R.string.measured_frequency, frequency));
        twVelocity.setText(getString(R.string.velocity, velocity));
        // Called after the frequency and velocity texts are set, so a subclass works from the same
        // velocity just shown.
        showVelocityResults(velocity);
        drawSpectrum(spectrum);
    }

    private void drawSpectrum(double[] spectrum){
        Canvas canvas = surfaceDrawer.getCanvas();
        // With no canvas the frame is skipped, while the texts set above still show the result.
        if(canvas == null){
            return;
        }
        double max = 0;
        for(double magnitude : spectrum){
            max = Math.max(max, magnitude);
        }
        int width = surfaceDrawer.getWidth();
        int height = surfaceDrawer.getHeight();
        canvas.drawColor(Color.BLACK);
        surfaceDrawer.paint.setColor(Color.GREEN);
        for(int x = 0; x < width; x++){
            // Takes one bin per pixel column, with no averaging. The long cast keeps x * length
            // from overflowing int. With 2048 bins on a 1024-pixel width, column 512 shows bin
            // 1024.
            double magnitude = spectrum[(int) ((long) x * spectrum.length / width)];
            // Bars rise from the bottom edge in proportion to magnitude / max, so the strongest
            // bin reaches the top.
            canvas.drawLine(x, height, x, (float) (height - height * magnitude / max), surfaceDrawer.paint);
        }
        surfaceDrawer.commit();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The permission is requested only when starting fails and the microphone is not granted.
        // A failed start with the permission granted leaves the status at not listening.
        if(!recordingHelper.startRecording()
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
        showRecordingStatus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; it belongs to the single microphone permission that
        // was requested.
        if(requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            recordingHelper.startRecording();
            showRecordingStatus();
        }
    }

    @Override
    protected void onPause(){
        // Stopping clears the running flag, so recordings still queued for the UI thread are
        // dropped by onRecordingCollected.
        recordingHelper.stopRecording();
        showRecordingStatus();
        super.onPause();
    }

    private void showRecordingStatus(){
        twRecordingStatus.setText(recordingHelper.isAudioRecRunning.get() ? "Listening for a knock." : "Not listening.");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Opening settings pauses this activity, which stops listening; onResume starts it again
        // on return.
        if(item.getItemId() == R.id.action_settings){
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
