package model;

/**
 * A reader session that a bridge is opened for; the bridge keeps only its callback.
 */
public class Session {
}
