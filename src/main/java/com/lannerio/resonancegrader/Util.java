/*
 * Static helpers for hex conversion, SHA-1 and byte-wise XOR, the log tag, mapping values to
 * strength-class labels, the getMoeGpa formula, and a magnitude spectrum with peak search. The two
 * spectrum methods belong together: getPeakFrequency expects the half-length array that
 * getMagnitudeSpectrum returns and derives its bin width from that length.
 */
package com.lannerio.resonancegrader;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

import java.security.MessageDigest;
import java.util.Arrays;

public class Util {
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each pair of hex characters becomes one byte, high digit first, so "1F" gives 31; the input
     * is expected to have even length.
     */
    public static byte[] readableToBin(String input){
        int len = input.length();
        byte[] output = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            output[i / 2] = (byte) ((Character.digit(input.charAt(i), 16) << 4)
                    + Character.digit(input.charAt(i+1), 16));
        }
        return output;
    }

    public static String binToReadable(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as "FF"
            // rather than giving a negative index.
            int v = (int) bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte[] getSha1Bytes(byte[] payload){
        try {
            MessageDigest digest = null;
            // Any failure returns null instead of throwing, so callers must check for null.
            digest = MessageDigest.getInstance("SHA-1");

            digest.update(payload);
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] Comb(byte[] a, byte[] b){
        // XORs the arrays byte by byte; the result has the shorter length, and the extra bytes of
        // the longer input are dropped.
        int m = Math.min(a.length, b.length);
        byte[] r = new byte[m];

        for(int i = 0; i < m; i++){
            r[i] = (byte)(a[i] ^ b[i]);
        }

        return r;
    }

    /**
     * Log tag used by the app's Log calls, such as the one in SpeciesActivity.
     */
    public static String tag(){
        return "RLG";
    }

    /**
     * Picks the first band whose upper bound exceeds the value, so each bound belongs to the band
     * above: for kind C, 10.5 gives C22 and exactly 11 gives C24. Any kind other than C, null
     * included, takes the D table, where 9.0 is out of grade although it is C18 for C.
     */
    public static String getEn338Grade(double moeGpa, SpeciesModel.Kind kind){
        String grade;
        if(kind == SpeciesModel.Kind.C){
            if(moeGpa < 7.0){
                grade = "Out of grade";
            }else if(moeGpa < 8){
                grade = "C14";
            }else if(moeGpa < 9){
                grade = "C16";
            }else if(moeGpa < 9.5){
                grade = "C18";
            }else if(moeGpa < 10){
                grade = "C20";
            }else if(moeGpa < 11){
                grade = "C22";
            }else if(moeGpa < 11.5){
                grade = "C24";
            }else if(moeGpa < 12){
                grade = "C27";
            }else if(moeGpa < 13){
                grade = "C30";
            }else if(moeGpa < 14){
                grade = "C35";
            }else if(moeGpa < 15){
                grade = "C40";
            }else if(moeGpa < 16){
                grade = "C45";
            }else{
                grade = "C50";
            }
        }else{
            if(moeGpa < 9.5){
                grade = "Out of grade";
            }else if(moeGpa < 10){
                grade = "D18";
            }else if(moeGpa < 11){
                grade = "D24";
            }else if(moeGpa < 12){
                grade = "D30";
            }else if(moeGpa < 13){
                grade = "D35";
            }else if(moeGpa < 14){
                grade = "D40";
            }else if(moeGpa < 17){
                grade = "D50";
            }else if(moeGpa < 20){
                grade = "D60";
            }else{
                grade = "D70";
            }
        }
        return grade;
    }

    public static String getExceptionMessage(Exception e){
        // Never returns null: a null exception and one without a message both give an empty
        // string.
        if(e == null)
            return "";
        String message = e.getMessage();

        if(message == null)
            return "";
        else
            return message;
    }

    /**
     * Computes volumeWeight * velocity² * 0.92 / 10⁹. For example, 500 and 2000 m/s give 500 *
     * 4,000,000 * 0.92 / 10⁹ = 1.84.
     */
    public static double getMoeGpa(double velocity, double volumeWeight){
        return volumeWeight * velocity * velocity * 0.92 / 1000.0 / 1000.0 / 1000.0;
    }

    /**
     * Magnitude spectrum of the samples, zero-padded to a power of two. Only the lower half is
     * returned, so bin i lies at i * sampleRate / 2 / length Hz.
     */
    public static double[] getMagnitudeSpectrum(double[] samples){
        // Rounds the length up to a power of two, as the transformer needs: 1000 samples give 512,
        // doubled to 1024, while 1024 stays 1024.
        int n = Integer.highestOneBit(samples.length);
        if(n < samples.length){
            n *= 2;
        }
        // copyOf fills the added positions with zeros.
        Complex[] fft = new FastFourierTransformer(DftNormalization.STANDARD).transform(Arrays.copyOf(samples, n), TransformType.FORWARD);
        // For real input the upper half mirrors the lower, so only n / 2 bins are kept.
        double[] magnitude = new double[n / 2];
        for(int i = 0; i < magnitude.length; i++){
            magnitude[i] = fft[i].abs();
        }
        return magnitude;
    }

    /**
     * Frequency in Hz of the strongest bin of getMagnitudeSpectrum's result between minHz and
     * maxHz.
     */
    public static double getPeakFrequency(double[] spectrum, int sampleRate, double minHz, double maxHz){
        // Bin width equals sampleRate / n: at 44100 Hz with 4096 bins it is about 5.38 Hz, so
        // minHz 100 starts the search at bin 19.
        double binHz = sampleRate / 2.0 / spectrum.length;
        int peak = (int) Math.ceil(minHz / binHz);
        for(int i = peak + 1; i <= maxHz / binHz && i < spectrum.length; i++){
            // The strict comparison keeps the lowest bin among equal peaks, and the result is a
            // bin frequency, exact only to one bin width.
            if(spectrum[i] > spectrum[peak]){
                peak = i;
            }
        }
        return peak * binHz;
    }
}
