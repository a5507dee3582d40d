/*
 * Builds byte command frames: each starts with 0xFF 0xFE, then a length byte, a checksum at index
 * 3, then 0x01 and the payload. The checksum is the byte-wrapped sum of every byte from index 2
 * on, except index 3. getReadDate and getReadFileContent fill and return shared field arrays, so
 * each call overwrites the array returned by an earlier call.
 */
package com.galnezo.intellect.util;

import android.text.format.Time;

public class GetSystemDate {
    byte[] ReadFileContent = new byte[16];
    int SplicedHead = 0x30;
    byte ReadSum;
    int year, month, day, hour, minute, sec;
    Time time;
    byte[] read = new byte[6];
    byte sum;

    public GetSystemDate() {
        time = new Time();
    }

    public byte[] StopCommand(byte Command) {
        byte[] StopCommand = new byte[6];
        StopCommand[0] = (byte) 0xFF;
        StopCommand[1] = (byte) 0xFE;
        StopCommand[2] = 0x04;
        StopCommand[4] = 0x01;
        StopCommand[5] = Command;
        StopCommand[3] = (byte) (StopCommand[2] + StopCommand[4] + StopCommand[5]);
        return StopCommand;
    }

    public byte[] getReadDate(byte command) {
        read[0] = (byte) 0xFF;
        read[1] = (byte) 0xFE;
        read[2] = 0x04;
        read[4] = 0x01;
        read[5] = command;
        // For command 0x10 the checksum is 0x04 + 0x01 + 0x10 = 0x15.
        read[3] = ReadSum = (byte) (read[2] + read[4] + read[5]);
        return read;
    }

    public byte[] getReadFileContent(String PackageID, byte command) {
        // The first two characters are dropped. Each remaining character must be a decimal digit
        // or Byte.valueOf throws NumberFormatException, and at most ten fit before index 15 is
        // exceeded.
        String x = PackageID.substring(2);
        String[] S = new String[x.length()];
        ReadFileContent[0] = (byte) 0xFF;
        ReadFileContent[1] = (byte) 0xFE;
        ReadFileContent[2] = 0x0e;
        ReadFileContent[4] = 0x01;
        ReadFileContent[5] = command;
        ReadSum = (byte) (ReadFileContent[2] + ReadFileContent[4] + ReadFileContent[5]);
        for (int i = 0; i < x.length(); i++) {
            S[i] = x.substring(1 * i, 1 * i + 1);
            // Adding 0x30 turns digit 7 into the ASCII code of '7'.
            ReadFileContent[i + 6] = (byte) (SplicedHead + Byte.valueOf(S[i]));
            ReadSum += ReadFileContent[i + 6];
        }
        ReadFileContent[3] = ReadSum;
        return ReadFileContent;
    }

    public byte[] getSystemDate(byte command) {
        sum = 0;
        byte[] date = new byte[13];
        time.setToNow();
        year = time.year;
        year = year % 100;
        // Time.month is zero-based, so one is added; the year is sent as its last two digits.
        month = time.month + 1;
        day = time.monthDay;
        hour = time.hour;
        minute = time.minute;
        sec = time.second;
        date[0] = (byte) 0xFF;
        date[1] = (byte) 0xFE;
        date[2] = 0x0b;
        date[4] = 0x01;
        date[5] = (byte) 0xD0;
        date[6] = command;
        date[7] = (byte) year;
        date[8] = (byte) month;
        date[9] = (byte) day;
        date[10] = (byte) hour;
        date[11] = (byte) minute;
        date[12] = (byte) sec;
        for (int i = 0; i < date.length; i++) {
            if (i == 0 || i == 1 || i == 3)
                continue;
            sum += date[i];
        }
        date[3] = sum;
        return date;
    }
}
