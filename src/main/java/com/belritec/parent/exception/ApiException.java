package com.belritec.parent.exception;

import app.model.BaseResponse;
import retrofit2.Response;

/** The server answered with its error flag set; holds the response and its parsed body. */
public class ApiException extends Exception {
    private final Response<?> response;
    private final BaseResponse responseBody;

    public ApiException(Response<?> response, BaseResponse responseBody) {
        super(responseBody.getErrorMessage());
        this.response = response;
        this.responseBody = responseBody;
    }

    public Response<?> getResponse() { return response; }

    public BaseResponse getResponseBody() { return responseBody; }
}
