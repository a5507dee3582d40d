/*
 * Holds only a code and message with no data payload; Lombok generates accessors and both
 * constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CommInsertDataBean {

    private String code;
    private String msg;

}
