/*
 * Callbacks from WebServiceCommunicator: open before each request, then done with the response
 * body, or error with a message.
 */
package com.brivirio.listeners;

import com.brivirio.utils.WebServiceCommunicator.WebServiceFlag;

public interface WebServiceCommunicatorListener {
    public void onConnectionDone(WebServiceFlag flag, String response);
    public void onConnectionOpen(WebServiceFlag flag);
    public void onConnectionError(WebServiceFlag flag, String message);
}
