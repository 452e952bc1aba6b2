package com.calterex.csrmesh2;

/**
 * General exception class for use with the Cloud API.
 */
public class CloudApiException extends RuntimeException
{

	public static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it. Only a message is kept, with no cause attached.
	 */
	public CloudApiException(String message)
    {
        super(message);
    }



}
