/*
 * Lets the user edit the stored measurement settings, writing each change to a Settings instance
 * as soon as a control moves, so closing the screen needs no save step. The sample-rate spinner,
 * the buffer, recording-length and trigger-level seek bars and the max-velocity field each take
 * their starting value from settings in onCreate. The three seek bars run 0..100 and are mapped
 * linearly onto a min..max range; the buffer bar spans the minimum sample count up to the maximum
 * buffer duration times the sample rate. The fields sample_rate, min_samples and samples are
 * shared between the spinner listener and onBufferLengthChanged, which together keep the buffer's
 * duration when the rate changes.
 */
package com.lannerio.resonancegrader;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SettingsActivity extends Activity {

    private SeekBar sbBufDur;
    private TextView twBufferSize;
    private Spinner spnrSampleRate;

    /**
     * Rate currently applied; the spinner listener reads it as the old rate before replacing it,
     * so the buffer duration can be carried across a rate change.
     */
    int sample_rate;
    int min_samples;
    /**
     * Last buffer size in samples, even once onBufferLengthChanged has set it from the bar
     * position.
     */
    int samples;

    private Settings settings;

    private SeekBar sbTrigLevel;
    private SeekBar sbRecLen;
    private TextView twRecLen;
    private TextView twTrigLevel;

    private EditText etVmax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        settings = new Settings(this);

        spnrSampleRate = findViewById(R.id.spnrSampleRate);
        int spnrSelectedPos = 0;
        sample_rate = settings.getSampleRateHz();
        min_samples = settings.getAndroidMinSampleCount();

        int[] sampleRates = getResources().getIntArray(R.array.samplingRates);
        ArrayList<String> spinnerArray =  new ArrayList<>();

        for(int index = 0; index < sampleRates.length; index++){
            spinnerArray.add(decorateSampleRate(sampleRates[index]));

            if(sample_rate == sampleRates[index]) {
                spnrSelectedPos = index;
            }
        }


        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrSampleRate.setAdapter(spinnerArrayAdapter);
        spnrSampleRate.setSelection(spnrSelectedPos);
        // The listener uses sbBufDur, which is only found further down; this works because the
        // spinner reports its selection after onCreate returns, and that first report is also what
        // first fills the buffer label.
        spnrSampleRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sampleRateText = spnrSampleRate.getSelectedItem().toString();
                int sampleRate = undecorateSampleRate(sampleRateText);

                // convert numbers of buffer size
                double bufferSizeInSec = samplesToSec(settings.getSampleCountInBuffer(), sample_rate);

                sample_rate = sampleRate;
                settings.setSampleRateHz(sampleRate);
                // Re-read after the new rate is stored, and the converted size is then raised to
                // at least this minimum.
                min_samples = settings.getAndroidMinSampleCount();
                samples = Math.max(secToSamples(bufferSizeInSec, sample_rate), min_samples);

                // update seek bar to preserve size of buffer
                int seekBarProgress = samplesToSeekerPos(samples, sample_rate, min_samples, settings.getMaxBufferDuration());
                // Progress set from code reaches the bar listener with fromUser false, which it
                // ignores, so the explicit call next updates the label and stored buffer. That
                // call recomputes samples from the rounded bar position, so the kept duration is
                // only as exact as one percent of the bar's range.
                sbBufDur.setProgress(seekBarProgress);

                onBufferLengthChanged();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // find buffer size seek bar widget
        sbBufDur = findViewById(R.id.sbBufDur);
        sbBufDur.setMax(100);

        twBufferSize = findViewById(R.id.twBufDur);

        sbBufDur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are handled here; code that moves the bar calls
                // onBufferLengthChanged itself.
                if(b)
                    onBufferLengthChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbRecLen = findViewById(R.id.sbRecLen);
        twRecLen = findViewById(R.id.twRecLen);
        {
            double recordingLengthSeconds = settings.getRecordingSeconds();
            // Maps stored seconds onto the bar: with a 1..5 s range, 2 s gives 0.25 and progress
            // 25. SeekBar's default max is already 100, so this value is not clipped even though
            // setMax comes later.
            double recordingLengthProportion = (recordingLengthSeconds - settings.getMinRecordingSeconds()) / (settings.getMaxRecordingSeconds() - settings.getMinRecordingSeconds());
            int seekBarProgress = (int) Math.round(recordingLengthProportion * 100);
            sbRecLen.setProgress(seekBarProgress);
            // Writes the rounded position back, so the stored length snaps to a one-percent step:
            // on a 1..5 s range, 2.03 s gives progress 26 and is stored as 2.04 s.
            onRecLenChanged(seekBarProgress);
        }

        sbRecLen.setMax(100);
        sbRecLen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user changes are applied here; the starting value was set directly above.
                if(b)
                    onRecLenChanged(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbTrigLevel = findViewById(R.id.sbTrigLevel);
        twTrigLevel = findViewById(R.id.twTrigLevel);
        sbTrigLevel.setMax(100);
        // The trigger level is stored as a 0..1 fraction and shown as a percent. It is rounded,
        // so 0.257 becomes 26 and is written back as 0.26.
        int trigLevel = (int) Math.round(settings.getTriggerLevel() * 100.0);
        sbTrigLevel.setProgress(trigLevel);
        onTrigLevelChanged(trigLevel);

        sbTrigLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b)
                    onTrigLevelChanged(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        etVmax = findViewById(R.id.etVmax);

        // set the fixed text to initial state
        etVmax.setText("" + settings.getMaxVelocity());
        etVmax.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tValue = etVmax.getText().toString();
                // Empty text is skipped, so clearing the field keeps the last stored maximum
                // velocity; the whole field text is parsed, not just the changed span.
                if(tValue != null && !tValue.equals("")){
                    int vmax = Integer.valueOf(tValue);
                    settings.setMaxVelocity(vmax);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The label is the resource text followed by the bare percent number, and the value is stored
     * as a 0..1 fraction.
     */
    private void onTrigLevelChanged(int percent){
        Resources res = getResources();
        String textFmt = res.getString(R.string.trigger_level);

        twTrigLevel.setText(textFmt + percent);
        settings.setTriggerLevel(percent / 100.0);
    }

    /**
     * Maps 0..100 linearly onto the min..max recording length; the label shows at most two
     * decimals, so 3.0 prints as 3, and the value is narrowed to float when stored.
     */
    private void onRecLenChanged(int percent){
        double recLen = settings.getMinRecordingSeconds() + (percent / 100.0) * (settings.getMaxRecordingSeconds() - settings.getMinRecordingSeconds());
        Resources res = getResources();
        String textFmt = res.getString(R.string.record_length);
        String s_rec_len = new DecimalFormat("#.##").format(recLen);

        twRecLen.setText(textFmt + s_rec_len);
        settings.setRecordingSeconds((float)recLen);
    }

    /**
     * Converts the bar position to an even sample count at the current rate, stores it and shows
     * the matching duration in seconds; used for user drags and after a rate change.
     */
    private void onBufferLengthChanged(){
        Resources res = getResources();
        String textFmt = res.getString(R.string.buffer_sec_label);

        samples = seekerPosToSamples(sbBufDur.getProgress(), sample_rate, min_samples, settings.getMaxBufferDuration());
        settings.setBufferSizeFromSampleCount(samples);
        double bufferSizeInSec = samplesToSec(samples, sample_rate);
        String s_bufferSize = new DecimalFormat("#.##").format(bufferSizeInSec);
        String labelText = textFmt + " " + s_bufferSize;
        twBufferSize.setText(labelText);
    }

    /**
     * Only closes the screen; every control has already written its value to settings.
     */
    public void onClick(View view) {
        finish();
    }

    private static String decorateSampleRate(int srate){
        return srate + " Hz";
    }

    /**
     * Inverse of decorateSampleRate: strips the suffix it adds, so "22050 Hz" parses back to
     * 22050.
     */
    private static int undecorateSampleRate(String s_srate){
        return Integer.valueOf(s_srate.replace(" Hz", ""));
    }

    /**
     * Clamps samples into [minimum, max duration × rate] and maps that range linearly onto 0..100;
     * with minimum 1000 and maximum 21000, 11000 samples gives 50.
     */
    private static int samplesToSeekerPos(int samples, int sampleRate, int androidMinSampleCount, double sampleMaxDuration){
        int maxSamples = (int) (sampleMaxDuration * sampleRate);

        samples = samples > maxSamples ? maxSamples : samples;
        samples = samples < androidMinSampleCount ? androidMinSampleCount : samples;

        double progress = ((double)(samples - androidMinSampleCount) / (maxSamples - androidMinSampleCount))*100.0;
        return (int) Math.round(progress);
    }

    private static int secToSamples(double sec, double sampleRate){
        double samples = sec * sampleRate;
        return (int) Math.round(samples);
    }

    private static double samplesToSec(int samples, double sampleRate){
        return samples / sampleRate;
    }

    /**
     * Inverse of samplesToSeekerPos after clamping the position to 0..100, rounded down to an even
     * count by subtracting the remainder modulo 2. With minimum 1000 and maximum 21000, position
     * 33 gives 7600, and a raw 7601.5 would also become 7600.
     */
    private static int seekerPosToSamples(int seekerPos, int sampleRate, int androidMinSampleCount, double sampleMaxDuration){
        double maxSamples = sampleMaxDuration * sampleRate;

        seekerPos = seekerPos > 100 ? 100 : seekerPos;
        seekerPos = seekerPos < 0 ? 0 : seekerPos;

        double samples = androidMinSampleCount + (((maxSamples - androidMinSampleCount)/100.0) * seekerPos);
        return (int) (samples - (samples % 2.0));
    }


}
