/*
 * Holds one device entry plus a checked flag, and Lombok @Data generates its accessors, equals and
 * toString.
 */
package com.galnezo.intellect.model.domain;

import lombok.Data;

/**
 * @Package: com.galnezo.intellect.model.domain
 */
@Data
public class DevicesListBean {

    private String productKey;
    private String deviceName;
    private String nickname;
    private boolean checked;

}
