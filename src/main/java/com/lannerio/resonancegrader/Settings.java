/*
 * Persists the app's measurement and registration settings in a private SharedPreferences file and
 * derives audio sizes and frequency limits from them. Setters clamp or round values before
 * committing synchronously through one shared editor, and getters supply defaults when a key is
 * absent. RecordingHelper reads its buffer, recording and trigger values from here, so sample
 * counts are in 16-bit mono samples of two bytes each.
 */
package com.lannerio.resonancegrader;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class Settings {

    private static final String KEY_UUID = "uuid";
    private static final String KEY_REGKEY = "regkey";

    private static final String KEY_LOGLEN = "loglen";
    private static final String KEY_DENSITY = "density";
    private static final String KEY_KIND = "kind";


    private static final String KEY_VMAX = "vmax";
    private static final String KEY_SAMPLE_RATE = "sample_rate";
    private static final String KEY_TRIGGER_LEVEL = "trigger_level";
    private static final String KEY_BUFFER_SIZE = "buffer_size";
    private static final String KEY_RECORD_LEN = "record_length";

    private final SharedPreferences pref;
    SharedPreferences.Editor editor;

    public byte[] getUid(){
        return Util.readableToBin( pref.getString(KEY_UUID, ""));
    }

    public Settings(Context context) {
        this.pref = context.getSharedPreferences(context.getPackageName() + ".preferences", Context.MODE_PRIVATE);
        this.editor = pref.edit();
        // The device UID is created only once. The low 32 bits of a random UUID's high half are
        // written big-endian and the first three bytes are kept, so every later Settings instance
        // returns the same UID.
        if( ! this.pref.contains(KEY_UUID) ){
            ByteBuffer b = ByteBuffer.allocate(4);
            b.putInt((int)UUID.randomUUID().getMostSignificantBits());
            byte[] data = Arrays.copyOfRange(b.array(), 0, 3);
            editor.putString(KEY_UUID, Util.binToReadable(data));
            editor.commit();
        }
    }

    public String getRegKey(){
        return pref.getString(KEY_REGKEY, "");
    }

    public void setRegKey( String key ){
        editor.putString(KEY_REGKEY, key );
        editor.commit();
    }

    public double getLumberLength() {
        return pref.getFloat(KEY_LOGLEN, 1.0f);
    }

    public double getDensity() {
        return pref.getFloat(KEY_DENSITY, 450.0f);
    }

    public void setDensity(double density){
        editor.putFloat(KEY_DENSITY, (float)density);
        editor.commit();
    }

    public SpeciesModel.Kind getKind() {
        return SpeciesModel.Kind.fromString( pref.getString(KEY_KIND, "C"));
    }

    public void setKind(SpeciesModel.Kind kind){
        editor.putString(KEY_KIND, kind.name());
        editor.commit();
    }

    public void setLumberLen(double loglen) {
        if( loglen < 0.3 ){
            loglen = 0.3;
        }
        editor.putFloat(KEY_LOGLEN, (float)loglen );
        editor.commit();
        Log.d(Util.tag(),"Lumber length set to " + loglen + " m" );
    }

    /**
     * Takes the lower of the frequency implied by vmax over twice the length and the Nyquist
     * limit. With defaults, 6600 / 2 / 1.0 = 3300 Hz against 8000 / 2 = 4000 Hz gives 3300 Hz, and
     * a minimum frequency of 1650 Hz.
     */
    public double getMaxFrequency(){
        return Math.min( getMaxVelocity() / 2.0 / getLumberLength(), getSampleRateHz() / 2.0 );
    }

    public double getMinFrequency(){
        return getMaxFrequency() / 2.0;
    }

    public int getMaxVelocity(){

        return pref.getInt(KEY_VMAX, 6600);
    }

    /**
     * Clamps to 500..12000 m/s before storing, so 20000 is stored as 12000.
     */
    public void setMaxVelocity(int vmax) {
        if( vmax > 12000 ){
            vmax = 12000;
        }
        if( vmax < 500 ){
            vmax = 500;
        }
        editor.putInt(KEY_VMAX, vmax );
        editor.commit();
        Log.d(Util.tag(),"Vmax set to " + vmax + " m/s.");
    }

    public int getSampleRateHz() {
        return pref.getInt(KEY_SAMPLE_RATE, 8000);
    }

    public void setSampleRateHz(int sampleRateHz) {
        editor.putInt(KEY_SAMPLE_RATE, sampleRateHz );
        editor.commit();
        Log.d(Util.tag(),"Sample rate has been set to " + sampleRateHz);
    }

    public int getAndroidMinBufferSize(){
        return AudioRecord.getMinBufferSize(getSampleRateHz(),
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Two bytes per sample for 16-bit PCM.
     */
    public int getAndroidMinSampleCount(){
        return getAndroidMinBufferSize() / 2;
    }

    public void setBufferSize(int bufferSizeBytes ) {
        int minBufSize = getAndroidMinBufferSize();
        // Never stores less than the platform minimum, then rounds down to an even byte count so
        // the buffer holds whole samples; for example, 1001 becomes 1000.
        bufferSizeBytes = Math.max( minBufSize, bufferSizeBytes);

        int safeBuf = bufferSizeBytes - (bufferSizeBytes % 2);

        editor.putInt(KEY_BUFFER_SIZE, safeBuf);
        editor.commit();
        Log.d(Util.tag(),"Buffer size set to " + safeBuf + " bytes" );
    }

    public int getBufferSize() {
        // The default is sampleRate bytes, which is half a second of samples: 8000 Hz gives 8000
        // bytes, or 4000 samples. The stored or default size is raised to the current platform
        // minimum, which depends on the sample rate.
        int halfSecBufSizeBytes = getSampleRateHz() * 2 / 2;

        return Math.max( pref.getInt(KEY_BUFFER_SIZE, halfSecBufSizeBytes), getAndroidMinBufferSize() );
    }

    public void setBufferSizeFromSampleCount( int samples ){
        int bs = samples * 2;
        setBufferSize( bs );
    }

    public int getSampleCountInBuffer(){
        return getBufferSize() / 2;
    }


    public double getRecordingSeconds(){
        return pref.getFloat( KEY_RECORD_LEN, 0.5f );
    }

    /**
     * Truncates rate times seconds, then rounds down to even: 11025 Hz at 0.5 s gives 5512.5, then
     * 5512.
     */
    public int getRecordingSampleCount(){
        int samples = (int)( getSampleRateHz() * getRecordingSeconds() );
        return samples - (samples % 2);
    }

    public void setRecordingSeconds(float seconds){
        // Clamped to 0.1..2.0 seconds.
        if( seconds < getMinRecordingSeconds() ){ seconds = getMinRecordingSeconds(); }
        if( seconds > getMaxRecordingSeconds() ){ seconds = getMaxRecordingSeconds(); }
        editor.putFloat( KEY_RECORD_LEN, seconds);
        editor.commit();
        Log.d(Util.tag(),"Recording length set to " + seconds + " seconds" );
    }


    /**
     * Compared against amplitude normalized to 0..1, so 0.33 is about a third of full scale.
     */
    public double getTriggerLevel() {
        return pref.getFloat(KEY_TRIGGER_LEVEL, 0.33f );
    }

    public void setTriggerLevel(double triggerLevel) {
        editor.putFloat(KEY_TRIGGER_LEVEL, (float)triggerLevel );
        editor.commit();
        Log.d(Util.tag(),"Trigger level set to " + triggerLevel + "." );
    }

    public double getMaxBufferDuration(){
        return 2;
    }

    public float getMaxRecordingSeconds(){
        return 2.0f;
    }

    public float getMinRecordingSeconds(){
        return 0.1f;
    }
}
