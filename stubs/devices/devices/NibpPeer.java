/*
 * Test stand-in: the QUATARO-NIBP blood-pressure cuff (device id 0x20, frames FF FA, see QuataroPeer).
 * A measurement the test gives it goes out as the cuff sends it: ready (0x51), the live cuff pressure while
 * it inflates and deflates (0x54: pressure high/low byte, pulse, 0x11 regular / 0x00 irregular), then the
 * result (0x55: systolic high/low, diastolic high/low, pulse, regularity) or an error (0x56: code 1..5).
 */
package devices;

public class NibpPeer extends QuataroPeer {

    public static final String NAME = "QUATARO-NIBP";

    public NibpPeer() {
        super(0xFA, 0x20);
    }

    /** Ready for a measurement. */
    public void ready() {
        send(0x51);
    }

    /** The live cuff pressure (mmHg) and pulse so far. */
    public void pressure(int mmHg, int pulse) {
        send(0x54, mmHg >> 8, mmHg, pulse, 0x11);
    }

    /** The finished measurement. */
    public void result(int systolic, int diastolic, int pulse, boolean regular) {
        send(0x55, systolic >> 8, systolic, diastolic >> 8, diastolic, pulse, regular ? 0x11 : 0x00);
    }

    /** A whole measurement: ready, the cuff pressures, then the result. */
    public void measure(int systolic, int diastolic, int pulse, int... livePressures) {
        ready();
        for (int p : livePressures) {
            pressure(p, 0);
        }
        result(systolic, diastolic, pulse, true);
    }

    /** The measurement failed with code 1..5 (1 cuff too loose, 2 over pressure, 3 no pulse, 4 too much motion, 5 bad result). */
    public void fail(int code) {
        send(0x56, code);
    }

    /** The measurement was stopped on the cuff. */
    public void stop() {
        send(0x53);
    }
}
