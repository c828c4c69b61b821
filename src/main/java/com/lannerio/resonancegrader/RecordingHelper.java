/*
 * Captures mono 16-bit audio on a background thread and hands fixed-length, level-triggered
 * recordings to a caller-supplied callback. startRecording sets the shared running flag, opens an
 * AudioRecord sized from Settings and starts a thread that runs audioReaderThread until the flag
 * is cleared. stopRecording clears the flag, stops the recorder, joins the thread and releases the
 * recorder. The callback is invoked on that reader thread, not on the UI thread.
 */
package com.lannerio.resonancegrader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public class RecordingHelper {

    AppCompatActivity appCompatActivity;

    private Settings settings;

    /**
     * Shared between the caller's thread and the reader thread. The reader loops only while it is
     * true, and compareAndSet in start and stop keeps a repeated start or stop from acting twice.
     */
    public AtomicBoolean isAudioRecRunning = new AtomicBoolean(false);

    private AudioRecord recorder;
    private Thread recordingThread = null;
    OnRecordingCollected onRecordingCollected;


    /**
     * Receives raw PCM sample values in -32768..32767, not the normalized amplitudes used for
     * triggering. The same array instance is passed on every collection and is overwritten by the
     * next one.
     */
    public interface OnRecordingCollected {
        void run(double[] recording);
    }

    public RecordingHelper(AppCompatActivity context, OnRecordingCollected onRecordingCollected) {
        appCompatActivity = context;
        settings = new Settings(context);
        this.onRecordingCollected = onRecordingCollected;
    }

    private void audioReaderThread(AudioRecord record){

        // Sizes and the trigger level are read once per thread start, so settings changed while
        // recording take effect only after a restart.
        int recordingSamples = settings.getRecordingSampleCount();
        double[] recording = new double[ recordingSamples];

        double triggerLevel = settings.getTriggerLevel();

        boolean triggered = false;
        int recordingIdx = 0;

        Log.d(Util.tag(),"recordingSampleCount == " + recordingSamples);

        int sampleCountInBuffer = settings.getSampleCountInBuffer();
        short audioBuffer[] = new short[ sampleCountInBuffer ];


        while( isAudioRecRunning.get() ){

            // read blocks until data is available. A negative error code leaves n below 1, so the
            // inner loop is skipped for that pass.
            int n = record.read(audioBuffer, 0, audioBuffer.length);

            for( int i = 0; i < n; i++ ){

                // The short is widened to int before abs, so -32768 gives 32768 and amplitude stays
                // in 0..1; for example 16384 gives 0.5.
                double amplitude = Math.abs( audioBuffer[i] ) / 32768.0;

                // Start collecting once the normalized amplitude exceeds the trigger level
                if( triggered == false && amplitude > triggerLevel ){
                    triggered = true;
                    Log.d(Util.tag(), "Trigger at " + audioBuffer[i]);
                }
                if( triggered ){

                    recording[recordingIdx] = audioBuffer[i];
                    recordingIdx++;
                    // Once the array is full, the callback runs synchronously here, so reading
                    // pauses until it returns. Resetting triggered means the next recording needs
                    // a fresh sample above the level, checked from the following sample on.
                    if( recordingIdx >= recordingSamples ){
                        onRecordingCollected.run(recording);
                        Log.d(Util.tag(), "COLLECTION DONE");
                        triggered = false;
                        recordingIdx = 0;
                    }
                }
            }
        }

    }

    public boolean startRecording(){

        // If recording is already running, nothing new is started and true is still returned.
        if (isAudioRecRunning.compareAndSet(false, true)){

            int sampleRateHz = settings.getSampleRateHz();
            int minBufferSizeBytes = settings.getBufferSize();

            if (ActivityCompat.checkSelfPermission(appCompatActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                isAudioRecRunning.compareAndSet(true, false);
                return false;
            }
            recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRateHz, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSizeBytes);
            // A zero buffer size or a failed initialization clears the flag again, so a later
            // start can retry.
            if (minBufferSizeBytes == 0 || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.d(Util.tag(), "recorder not initialized");
                recorder.release();
                isAudioRecRunning.compareAndSet(true, false);
                return false;
            }
            recorder.startRecording();
            recordingThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    RecordingHelper.this.audioReaderThread(recorder);
                }
            }, "AudioRecorder Thread");
            recordingThread.start();
        }
        return true;
    }

    public void stopRecording(){
        if (isAudioRecRunning.compareAndSet(true, false)){
            if( recorder != null ){
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    recorder.stop();
                    // The reader must leave its loop before the recorder is released or restarted.
                    try {
                        recordingThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    recorder.release();
                }
            }
        }
        recorder = null;
    }


    public int getSampleRate(){
        return recorder.getSampleRate();
    }
}
