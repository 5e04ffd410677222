package config;

/**
 * Options of a reader stream; TypedBridge's stream role keeps only the stream state.
 */
public class Options {
}
