// Stand-in for xUtils 2's HttpException, written from the app's calls: a request that failed
// to connect or got an answer outside 2xx.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
