/*
 * Hands the exception behind the failure to ErrorHolder's constructor.
 */
package app.net.response;

/**
 * Posted when an astro clock upload fails.
 */
public class FailureEvent2 extends ErrorHolder {

    public FailureEvent2(Exception e) {
        super(e);
    }

}
