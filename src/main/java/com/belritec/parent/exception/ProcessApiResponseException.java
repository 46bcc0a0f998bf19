package com.belritec.parent.exception;

/** A response could not be processed (missing or unexpected body); wraps the cause. */
public class ProcessApiResponseException extends Exception {
    public ProcessApiResponseException(Throwable cause) { super(cause); }
}
