package io.bytes;

/**
 * The time limit of a source or sink.
 */
public class Timeout {
}
