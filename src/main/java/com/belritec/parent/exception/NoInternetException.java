package com.belritec.parent.exception;

/** No network connection was available for a request. */
public class NoInternetException extends Exception {
    public NoInternetException() { super("No internet connection"); }
}
