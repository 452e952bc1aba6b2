package com.calterex.csrmesh2;

/**
 * Switch model API class
 */
public class SwitchModelApi
{

    /**
     * This class exposes only its model number and has no request methods.
     */
    public static final int MODEL_NUMBER = 21;

}
