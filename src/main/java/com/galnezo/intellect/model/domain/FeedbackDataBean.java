/*
 * Reply with a message, a code and a boolean data result, and Lombok adds accessors and both
 * constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class FeedbackDataBean {

    /**
     * msg : string
     * code : 0
     * data : true
     */


    private String msg;
    /**
     * An int here, while the other reply beans keep code as a String.
     */
    private int code;
    private boolean data;

}
