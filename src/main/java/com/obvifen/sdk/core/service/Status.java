/*
 * Two-valued enum, YES or NO, for flags that need a named type.
 */
package com.obvifen.sdk.core.service;

public enum Status {
    YES, NO
}
