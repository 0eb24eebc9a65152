/*
 * Handler that takes each finished NativeHttpRequest from Message.obj and adds it to
 * NativeHTTPClientManager.responseQueue on the handler's own thread.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.sellerex.titan.NativeHTTPClientManager;

public final class HttpResponseHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        NativeHttpRequest request = (NativeHttpRequest) msg.obj;
        NativeHTTPClientManager.responseQueue.offer(request);
    }
}
