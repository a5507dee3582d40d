/*
 * Test stand-in: the QUATARO-BMI body scale (device id 0x2A, frames FF FE, see QuataroPeer): ready (0x61),
 * measuring (0x60), the result (0x65: whole kilograms, tenths, body impedance in ohms high/low byte) or a
 * failure (0x66).
 */
package devices;

public class ScalePeer extends QuataroPeer {

    public static final String NAME = "QUATARO-BMI";

    public ScalePeer() {
        super(0xFE, 0x2A);
    }

    public void ready() {
        send(0x61);
    }

    public void measuring() {
        send(0x60);
    }

    /** A finished weighing: weight in kg (one decimal) and impedance in ohms. */
    public void result(double kilograms, int impedance) {
        int tenths = (int) Math.round(kilograms * 10);
        send(0x65, tenths / 10, tenths % 10, impedance >> 8, impedance);
    }

    /** A whole weighing: ready, measuring, result. */
    public void weigh(double kilograms, int impedance) {
        ready();
        measuring();
        result(kilograms, impedance);
    }

    public void fail() {
        send(0x66);
    }
}
