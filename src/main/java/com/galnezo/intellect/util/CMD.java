package com.galnezo.intellect.util;

/**
 * Command frames of the smart pillow ("Bluetrum" BLE module; written to characteristic 0000ff13,
 * answers notified on 0000ff14, one frame per write / notification).
 *
 * Frame layout, the same in both directions:
 * <pre>
 *   byte 0        HEADER = 0xA5
 *   byte 1        LEN    = number of bytes in the whole frame, header and checksum included
 *   byte 2        TYPE   = 0x05 system, 0x09 music, 0x20 pillow (0x21 = pillow command refused)
 *   byte 3        SUB    = sub-command within TYPE (0 when unused)
 *   byte 4..n-2   payload; 16-bit numbers are little-endian (low byte first)
 *   byte n-1      CS     = (sum of bytes 0..n-2) &amp; 0xFF
 * </pre>
 *
 * App to pillow (built here):
 * <pre>
 *   TYPE SUB  payload                         meaning
 *   05   00   -                               report system info (answer: 05 frame below)
 *   05   01   mode                            play mode: 0 = Bluetooth, 4 = TF card
 *   05   02   volume                          set the volume
 *   09   00   startLo startHi endLo endHi     send the names of songs start..end (FFFF FFFF = all)
 *   09   02   -                               report play info (answer: 09/02 frame below)
 *   09   03   indexLo indexHi                 play song number index
 *   20   00   data2 00                        report the pillow state (answer: 20 frame below)
 *   20   01   data2 on                        power: 1 = start up, 0 = shut down
 *   20   02   data2 minutes                   timer, minutes
 *   20   03   data2 type                      automatic program 1..3
 *   20   04   data2 cntl                      music: 1 = play (music sync off), 2 = music sync on, 3 = stop
 *   20   05   data2 on                        heating 1/0
 *   20   06   data2 on                        drag (hot compress) 1/0
 *   20   07   data2 on                        massage 1/0
 *   20   08   data2 level                     massage intensity 1..3
 *   20   09   data2 on                        shake 1/0
 *   20   0A   data2 level                     shake intensity 1..3
 *   20   0B   data2 degrees                   temperature setpoint 26..48
 * </pre>
 * data2 is the app's settings byte: low nibble 0x0F while the music switch is on, high nibble 0xF0
 * when the user is male (IntellectConfig.GENDER == 1). Every 20 command is answered with a 20
 * state frame (or a 21 frame when refused).
 *
 * Pillow to app (read by IntellectPillowPresenter):
 * <pre>
 *   05/00  [4..6] 0, [7] play mode (0 Bluetooth, 4 TF card), [8] max volume, [9] volume       (LEN 11)
 *   09/00  song name fragment: [4] flags (0x01 / 0x02 more fragments follow, 0x04 last one),
 *          [5] charset (0 ASCII, 1 UTF-16LE), [6..7] song number, [8..n-2] name bytes
 *   09/02  [4..5] song count, [6..7] current song, [8..11] 0, [12] play state (1 off, 2 on)   (LEN 14)
 *   09/06  [4..7] 0, [8..9] song serial number                                              (LEN 11)
 *   20/00  [4] data2, [5] power (1 on, 0 off), [6] drag, [7] auto program, [8] timer minutes, [9] massage,
 *          [10] heating, [11] shake, [12] massage level, [13] temperature setpoint,
 *          [14] shake level, [15] music status (the last music value: 2 = music sync on), [16] pillow temperature  (LEN 18)
 *   21/xx  command refused; the rest is not read
 * </pre>
 */
public class CMD {

    public static final int HEADER = 0xA5;

    public static final int TYPE_SYSTEM = 0x05;
    public static final int TYPE_MUSIC = 0x09;
    public static final int TYPE_PILLOW = 0x20;
    public static final int TYPE_PILLOW_REFUSED = 0x21;

    // TYPE_SYSTEM
    public static final int SUB_SYSTEM_QUERY = 0x00;
    public static final int SUB_SYSTEM_MODE = 0x01;
    public static final int SUB_SYSTEM_VOLUME = 0x02;

    // TYPE_MUSIC
    public static final int SUB_MUSIC_LIST = 0x00;
    public static final int SUB_MUSIC_INFO = 0x02;
    public static final int SUB_MUSIC_PLAY_INDEX = 0x03;
    public static final int SUB_MUSIC_SERIAL = 0x06;

    // TYPE_PILLOW
    public static final int SUB_PILLOW_QUERY = 0x00;
    public static final int SUB_PILLOW_POWER = 0x01;
    public static final int SUB_PILLOW_TIMER = 0x02;
    public static final int SUB_PILLOW_AUTO = 0x03;
    public static final int SUB_PILLOW_MUSIC = 0x04;
    public static final int SUB_PILLOW_HEATING = 0x05;
    public static final int SUB_PILLOW_DRAG = 0x06;
    public static final int SUB_PILLOW_MASSAGE = 0x07;
    public static final int SUB_PILLOW_MASSAGE_LEVEL = 0x08;
    public static final int SUB_PILLOW_SHAKE = 0x09;
    public static final int SUB_PILLOW_SHAKE_LEVEL = 0x0A;
    public static final int SUB_PILLOW_TEMP = 0x0B;

    public static final int MODE_BLUETOOTH = 0;
    public static final int MODE_TF_CARD = 4;

    public static int getHeader() {
        return HEADER;
    }

    /**
     * Builds a frame: header, length, type, sub-command, payload and checksum.
     */
    public static byte[] frame(int type, int sub, int... payload) {
        int len = 5 + payload.length;
        byte[] data = new byte[len];
        data[0] = (byte) HEADER;
        data[1] = (byte) len;
        data[2] = (byte) type;
        data[3] = (byte) sub;
        for (int i = 0; i < payload.length; i++) {
            data[4 + i] = (byte) payload[i];
        }
        data[len - 1] = (byte) checksum(data, len - 1);
        return data;
    }

    /** Sum of the first count bytes, &amp; 0xFF. */
    public static int checksum(byte[] data, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += data[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    /** The 16-bit value of a high and a low byte (both taken unsigned). */
    public static int getIntByHighAndLower(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    // ------------------------------------------------------------------ system

    public static byte[] getQuerySystemModeType() {
        return frame(TYPE_SYSTEM, SUB_SYSTEM_QUERY);
    }

    public static byte[] getBTMusicSystemModeSet() {
        return frame(TYPE_SYSTEM, SUB_SYSTEM_MODE, MODE_BLUETOOTH);
    }

    public static byte[] getTFCardSystemModeSet() {
        return frame(TYPE_SYSTEM, SUB_SYSTEM_MODE, MODE_TF_CARD);
    }

    public static byte[] getCmd4SetMainVolume(int volume) {
        return frame(TYPE_SYSTEM, SUB_SYSTEM_VOLUME, volume & 0xFF);
    }

    // ------------------------------------------------------------------ music

    /** Asks for the names of songs start..end; 0xFFFF, 0xFFFF asks for all of them. */
    public static byte[] getMusicListWithIndex(int start, int end) {
        return frame(TYPE_MUSIC, SUB_MUSIC_LIST, start & 0xFF, (start >> 8) & 0xFF, end & 0xFF, (end >> 8) & 0xFF);
    }

    /** Asks for the play info: song count, current song and play state. */
    public static byte[] getMusicTotal() {
        return frame(TYPE_MUSIC, SUB_MUSIC_INFO);
    }

    public static byte[] getCmd4SetPlayIndex(int index) {
        return frame(TYPE_MUSIC, SUB_MUSIC_PLAY_INDEX, index & 0xFF, (index >> 8) & 0xFF);
    }

    // ------------------------------------------------------------------ pillow

    private static byte[] pillow(int sub, int data2, int value) {
        return frame(TYPE_PILLOW, sub, data2 & 0xFF, value & 0xFF);
    }

    public static byte[] getCmd4QueryPillowState2(int data2) {
        return pillow(SUB_PILLOW_QUERY, data2, 0);
    }

    public static byte[] getCmd4StartUp(int data2) {
        return pillow(SUB_PILLOW_POWER, data2, 1);
    }

    public static byte[] getCmd4Shutdown(int data2) {
        return pillow(SUB_PILLOW_POWER, data2, 0);
    }

    public static byte[] getCmd4TimeMinute(int minute, int data2) {
        return pillow(SUB_PILLOW_TIMER, data2, minute);
    }

    public static byte[] getCmd4Auto(int type, int data2) {
        return pillow(SUB_PILLOW_AUTO, data2, type);
    }

    public static byte[] getCmd4MusicSyncCntl(int cntl, int data2) {
        return pillow(SUB_PILLOW_MUSIC, data2, cntl);
    }

    public static byte[] getCmd4HeatingCntl(boolean open, int data2) {
        return pillow(SUB_PILLOW_HEATING, data2, open ? 1 : 0);
    }

    public static byte[] getCmd4DragCntl(boolean open, int data2) {
        return pillow(SUB_PILLOW_DRAG, data2, open ? 1 : 0);
    }

    public static byte[] getCmd4MassageCntl(boolean open, int data2) {
        return pillow(SUB_PILLOW_MASSAGE, data2, open ? 1 : 0);
    }

    public static byte[] getCmd4MassageIntensity(int intensity, int data2) {
        return pillow(SUB_PILLOW_MASSAGE_LEVEL, data2, intensity);
    }

    public static byte[] getCmd4ShakeCntl(boolean open, int data2) {
        return pillow(SUB_PILLOW_SHAKE, data2, open ? 1 : 0);
    }

    public static byte[] getCmd4ShakeIntensity(int intensity, int data2) {
        return pillow(SUB_PILLOW_SHAKE_LEVEL, data2, intensity);
    }

    public static byte[] getCmd4Temp(int temp, int data2) {
        return pillow(SUB_PILLOW_TEMP, data2, temp);
    }
}
