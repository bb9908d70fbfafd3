// Stand-in for OkGo 3.x Response: the body and, on error, the exception.
package com.lzy.okgo.model;

public class Response<T> {

    private final T mBody;
    private final Throwable mException;

    public Response(T body, Throwable exception) {
        mBody = body;
        mException = exception;
    }

    public T body() {
        return mBody;
    }

    public Throwable getException() {
        return mException;
    }
}
