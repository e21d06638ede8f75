/*
 * Logging level choice with exactly two values, FULL and NONE.
 */
package com.sylelix.innocommon.logger;

public enum LogLevel {
    FULL,
    NONE
}
