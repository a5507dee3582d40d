/*
 * Holds a response with a code, a message and a single string payload.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class KmIntroductBean {

    private String data;
    private String code;
    private String msg;
}
