/*
 * Test stand-in: the QUATARO-SpO2 finger pulse oximeter (device id 0x23, frames FF FE, see QuataroPeer).
 * reading(): a 0x95 packet: status (finger in, pulse found, signal strength), pulse low 7 bits, SpO2 %
 * (127 = no valid value), temperature (whole degrees, hundredths; 0 = none) and the perfusion index.
 * wave(): a 0x96 packet of ten (sample, status) pairs; bit 6 of the last status byte carries the pulse's
 * 8th bit, which the oximeter sends here because the 0x95 packet has room for 7 bits only.
 */
package devices;

public class Spo2Peer extends QuataroPeer {

    public static final String NAME = "QUATARO-SpO2";
    private static final int SIGNAL = 5;

    private int mPulse;

    public Spo2Peer() {
        super(0xFE, 0x23);
    }

    /** One reading: SpO2 in % (127 invalid), pulse per minute (127 invalid), temperature in °C (0 none), perfusion index in %. */
    public void reading(int spo2, int pulse, double temperature, double perfusion) {
        mPulse = pulse;
        int hundredths = (int) Math.round(temperature * 100);
        int pi = (int) Math.round(perfusion * 100);
        send(0x95, SIGNAL, pulse & 0x7F, spo2 & 0x7F, hundredths / 100, hundredths % 100, (pi / 100) & 0x1F, pi % 100);
    }

    /** One wave packet: ten samples 0..127 (fewer are padded with the last one), status normal. */
    public void wave(int... samples) {
        int[] data = new int[20];
        for (int i = 0; i < 10; i++) {
            int sample = samples.length == 0 ? 0 : samples[Math.min(i, samples.length - 1)];
            data[2 * i] = sample & 0x7F;
            data[2 * i + 1] = SIGNAL;
        }
        if (mPulse > 127) {
            data[19] |= 0x40;
        }
        send(0x96, data);
    }
}
