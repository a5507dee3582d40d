/*
 * Pairs an int icon with a title and an int type, with Lombok accessors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class MineModel {
    private int icon;
    private String title;
    private int type;
}
