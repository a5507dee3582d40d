/*
 * Empty marker interface with no members or behavior of its own.
 */
package com.sellavia.publicbase.base;

public interface MainActivityFlag {
}
