package com.pax.poslink;

/**
 * Log settings of the SDK: the level a comm log is kept at.
 */
public class LogSetting {
    public enum LOGLEVEL {
        ERROR,
        DEBUG
    }
}
