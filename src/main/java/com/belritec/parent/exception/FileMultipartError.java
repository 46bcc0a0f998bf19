package com.belritec.parent.exception;

/** A URI given for a multipart upload does not resolve to a local file. */
public class FileMultipartError extends RuntimeException {
    public FileMultipartError() { super("File for multipart upload not found"); }
}
