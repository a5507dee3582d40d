/*
 * Splits one protocol frame into its header fields and payload, and carries them between
 * components as a Parcelable. Bytes 0 and 1 are the header, byte 2 the length, byte 3 cs, byte 4
 * the device id and byte 5 the command id, and the payload starts at byte 6.
 */
package com.quataro.sdk.resolve;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ResolveModel implements Parcelable {
    private static final String TAG = "cjw_ResolveModel";
    public byte[] all;

    public byte head1;
    public byte head2;
    public byte ll;
    public byte cs;
    public byte deviceId;
    public byte cmdId;
    public byte[] data;

    public ResolveModel(byte[] allBytes) {
        this.all = allBytes;

        if (all.length >= 6) {
            head1 = this.all[0];
            head2 = this.all[1];
            ll = this.all[2];
            cs = this.all[3];
            deviceId = this.all[4];
            cmdId = this.all[5];

            // The length byte counts itself, cs, device id and command id, so the payload is four
            // bytes shorter; e.g. length 6 gives 2 payload bytes, clamped to the bytes the array
            // actually holds beyond index 5.
            int dataLength = (ll & 0xFF) - 4;
            if (dataLength < 0) {
                dataLength = 0;
            }
            if (dataLength > this.all.length - 6) {
                dataLength = this.all.length - 6;
            }
            data = new byte[dataLength];
            for (int i = 0; i < dataLength; i++) {
                data[i] = this.all[6 + i];
            }
        } else {
            // Shorter arrays leave every header field at 0 and data at null.
            Log.i(TAG, "ResolveModel: " +" 接收到无效数据：" + TypeCastUtil.bytesToHexString(allBytes));
        }

    }

    protected ResolveModel(Parcel in) {
        // Fields must be read in the same order that writeToParcel writes them.
        all = in.createByteArray();
        head1 = in.readByte();
        head2 = in.readByte();
        ll = in.readByte();
        cs = in.readByte();
        deviceId = in.readByte();
        cmdId = in.readByte();
        data = in.createByteArray();
    }

    public static final Creator<ResolveModel> CREATOR = new Creator<ResolveModel>() {
        @Override
        public ResolveModel createFromParcel(Parcel in) {
            return new ResolveModel(in);
        }

        @Override
        public ResolveModel[] newArray(int size) {
            return new ResolveModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(all);
        dest.writeByte(head1);
        dest.writeByte(head2);
        dest.writeByte(ll);
        dest.writeByte(cs);
        dest.writeByte(deviceId);
        dest.writeByte(cmdId);
        dest.writeByteArray(data);
    }
}
