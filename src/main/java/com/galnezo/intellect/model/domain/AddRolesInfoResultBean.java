/*
 * Result holder pairing a code and msg with a boolean data flag; Lombok generates accessors and
 * constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AddRolesInfoResultBean {

    private String code;
    private String msg;
    private boolean data;
}
