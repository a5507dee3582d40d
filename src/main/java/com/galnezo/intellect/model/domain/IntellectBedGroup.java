package com.galnezo.intellect.model.domain;

/**
 * Declares no members, so implementing it requires no methods.
 */
public interface IntellectBedGroup {
}
