/*
 * Unit tests for the rules behind the graders: clamping in Settings and the frequency band derived
 * from it, EN 338 grade thresholds by kind, the MOE formula, hex conversion, byte combining and
 * the spectrum peak search.
 */
package com.lannerio.resonancegrader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void settingsClampTheirValues() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Two Settings instances give the same id, and it is three bytes long.
        assertArrayEquals(settings.getUid(), new Settings(RuntimeEnvironment.getApplication()).getUid());
        assertEquals(3, settings.getUid().length);

        settings.setLumberLen(0.1);
        // Lengths under 0.3 m are raised to 0.3.
        assertEquals(0.3, settings.getLumberLength(), 1e-6);
        settings.setMaxVelocity(20000);
        // The maximum velocity is held between 500 and 12000.
        assertEquals(12000, settings.getMaxVelocity());
        settings.setMaxVelocity(100);
        assertEquals(500, settings.getMaxVelocity());
        settings.setRecordingSeconds(5);
        assertEquals(2.0, settings.getRecordingSeconds(), 1e-6);
        settings.setRecordingSeconds(0.01f);
        // A very short recording time still gives 800 samples.
        assertEquals(800, settings.getRecordingSampleCount());

        // 500 / 2 / 0.3 = 833 Hz lies under Nyquist; 12000 m/s would not.
        assertEquals(500 / 2.0 / 0.3, settings.getMaxFrequency(), 1e-3);
        // The minimum frequency is half the maximum: 500 / 4 / 0.3 ≈ 416.7 Hz.
        assertEquals(500 / 4.0 / 0.3, settings.getMinFrequency(), 1e-3);
        settings.setMaxVelocity(12000);
        // 12000 / 2 / 0.3 = 20000 Hz is capped at 4000.
        assertEquals(4000, settings.getMaxFrequency(), 1e-9);

        settings.setBufferSize(10001);
        assertEquals(10000, settings.getBufferSize());
        settings.setBufferSize(2);
        // A buffer that is too small is raised to the platform's minimum.
        assertEquals(settings.getAndroidMinBufferSize(), settings.getBufferSize());
    }

    @Test
    public void gradesStartAtEachLowerBoundAndDependOnKind() {
        // Each grade starts at its lower bound, inclusive; just below the lowest bound is out of
        // grade.
        assertEquals("Out of grade", Util.getEn338Grade(6.99, SpeciesModel.Kind.C));
        assertEquals("C14", Util.getEn338Grade(7.0, SpeciesModel.Kind.C));
        assertEquals("C24", Util.getEn338Grade(11.0, SpeciesModel.Kind.C));
        assertEquals("C50", Util.getEn338Grade(16.0, SpeciesModel.Kind.C));
        assertEquals("Out of grade", Util.getEn338Grade(9.49, SpeciesModel.Kind.D));
        assertEquals("D18", Util.getEn338Grade(9.5, SpeciesModel.Kind.D));
        assertEquals("D70", Util.getEn338Grade(20.0, SpeciesModel.Kind.D));
        assertEquals(SpeciesModel.Kind.C, SpeciesModel.Kind.fromString("c"));
        assertEquals(SpeciesModel.Kind.D, SpeciesModel.Kind.fromString(""));

        // 450 * 5000² * 0.92e-9 = 10.35.
        assertEquals(10.35, Util.getMoeGpa(5000, 450), 1e-9);
    }

    @Test
    public void hexAndCombineKeepTheirByteOrder() {
        assertEquals("0AFF", Util.binToReadable(new byte[]{0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, Util.readableToBin("0aff"));
        // The expected bytes equal the first array XORed bytewise with the second. The result has
        // the first array's length, so the second array's extra byte has no effect.
        assertArrayEquals(new byte[]{0x0B, 0x01}, Util.Comb(new byte[]{0x0A, 0x03}, new byte[]{0x01, 0x02, 0x7F}));
    }

    @Test
    public void peakIsSoughtOnlyInsideTheBand() {
        double[] spectrum = new double[2048];
        spectrum[100] = 10;
        spectrum[600] = 5;
        spectrum[700] = 3;
        // Bin 100 is the largest but lies near 195 Hz, below the band; inside the band, bin 600
        // near 1172 Hz beats bin 700.
        assertEquals(600 * 8000.0 / 4096, Util.getPeakFrequency(spectrum, 8000, 1000, 2000), 1e-9);
        // 3000 samples give 2048 magnitudes.
        assertEquals(2048, Util.getMagnitudeSpectrum(new double[3000]).length);
    }
}
