/*
 * Holds a code, a message and a plain boolean data flag rather than a nested object.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CheckPhoneExistBean {

    private String code;
    private boolean data;
    private String msg;

}
