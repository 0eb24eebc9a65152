/*
 * Starts HTTP requests, each running on a new thread named NativeHTTPConnection, and returns the
 * request object immediately without waiting. Each request is built with the shared
 * responseHandler, which GameApp sets in onCreate. The tests find finished requests in
 * responseQueue, which is concurrent because worker threads and the reader run on different
 * threads.
 */
package com.sellerex.titan;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.ui.HttpResponseHandler;
import app.ui.NativeHttpRequest;

public class NativeHTTPClientManager {
    public static final ConcurrentLinkedQueue<NativeHttpRequest> responseQueue = new ConcurrentLinkedQueue<>();
    public static HttpResponseHandler responseHandler;

    public static NativeHttpRequest downloadFile(String url, String sha1, String filePath) {
        // The tests show that a blank sha1 and filePath keep the body in memory. With a path, the
        // file is written and checked against the hash.
        return start(new NativeHttpRequest(0, 1, responseHandler, url, sha1, filePath));
    }

    public static NativeHttpRequest postRequest(String url, byte[] body, String timestamp) {
        NativeHttpRequest request = new NativeHttpRequest(1, 2, responseHandler, url, null, "");
        // These fields are set before start, and Thread.start guarantees the worker thread sees
        // them.
        request.requestBody = body;
        request.timestampHeader = timestamp;
        return start(request);
    }

    private static NativeHttpRequest start(NativeHttpRequest request) {
        new Thread(request, "NativeHTTPConnection").start();
        return request;
    }
}
