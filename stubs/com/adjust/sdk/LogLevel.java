// Stand-in for the Adjust SDK (com.adjust.sdk), an ad attribution service that can't be had here: the SDK's log levels.
package com.adjust.sdk;

/**
 * Only two levels here; Adjust's own LogLevel also has DEBUG, INFO, ERROR and others.
 */
public enum LogLevel {
    VERBOSE, WARN
}
