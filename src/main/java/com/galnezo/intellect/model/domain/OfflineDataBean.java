/*
 * Wraps a single date string; the explicit getter matches what Lombok would generate.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class OfflineDataBean {
    private String date;

    public String getDate() {
        return date;
    }
}
