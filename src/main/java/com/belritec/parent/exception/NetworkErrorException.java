package com.belritec.parent.exception;

/** A request failed on the way (I/O, timeout); wraps the cause. */
public class NetworkErrorException extends Exception {
    public NetworkErrorException(Throwable cause) { super(cause); }
}
