// Stand-in for Adjust's log levels (see Adjust.java); the spelling is the one the code calls.
package com.adjust.sdk;

public enum LogLevel {
    SUPRESS
}
