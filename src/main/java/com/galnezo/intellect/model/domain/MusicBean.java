/*
 * Collects the raw bytes of a name one chunk at a time through addDatas and, once
 * setComplete(true) is called, decodes them into name by chartsetType. Equality and hashing use
 * only num, so two beans with the same num but different bytes are equal.
 */
package com.galnezo.intellect.model.domain;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

public @ToString
@Getter
@Setter
@NoArgsConstructor
class MusicBean {
    private int num;
    private String name;//music的名称
    private List<Byte> datas = new ArrayList<>();
    private int chartsetType;
    //编码设置   0:ASCII 1:UNICODE

    public MusicBean(int num, String musicName, List<Byte> datas, int type) {
        this.num = num;
        this.name = musicName;
        this.datas = datas;
        this.chartsetType = type;
    }

    public List<Byte> getDatas() {
        return datas;
    }

    public int getChartsetType() {
        return chartsetType;
    }

    /**
     * Null or empty arrays are ignored; other bytes are appended after any already held.
     */
    public void addDatas(byte[] datas) {
        if (datas != null && datas.length > 0) {
            for (int i = 0; i < datas.length; i++) {
                this.datas.add(datas[i]);
            }
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(num);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicBean musicBean = (MusicBean) o;
        return num == musicBean.num;
    }

    public void setComplete(boolean isComplete) {
        // Passing false does nothing; each true call rebuilds name from every byte held so far.
        if (isComplete) {
            byte[] bytes = new byte[this.datas.size()];
            if (this.chartsetType == 1) {//unicode
                // Swaps each byte pair before decoding, so received 0x41 0x00 becomes 0x00 0x41;
                // an odd final byte is left as zero.
                for (int i = 0; i < this.datas.size() - 1; i += 2) {
                    bytes[i] = this.datas.get(i + 1);
                    bytes[i + 1] = this.datas.get(i);
                }
                this.name = new String(bytes, Charset.forName("UNICODE"));
            } else if (this.chartsetType == 0) {//ascii
                for (int i = 0; i < this.datas.size(); i++) {
                    bytes[i] = this.datas.get(i);
                }
                this.name = new String(bytes, Charset.forName("ASCII"));
            } else {
                // Any type other than 0 or 1 discards the bytes.
                this.name = "No Name";
            }
        }
    }
}
