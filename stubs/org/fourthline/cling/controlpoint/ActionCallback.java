// Stand-in for Cling's ActionCallback: sends one UPnP action as a SOAP request to the service's control URL.
package org.fourthline.cling.controlpoint;

import android.text.TextUtils;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    @Override
    public void run() {
        String type = actionInvocation.getService().getServiceType().toString();
        String name = actionInvocation.getActionName();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope"
                + " xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:").append(name)
                .append(" xmlns:u=\"").append(type).append("\">");
        // Sends every entry as given; Cling checks each name against the action's declared input
        // arguments.
        for (Map.Entry<String, String> arg : actionInvocation.getInput().entrySet()) {
            body.append('<').append(arg.getKey()).append('>').append(TextUtils.htmlEncode(arg.getValue()))
                    .append("</").append(arg.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            HttpURLConnection connection = (HttpURLConnection) actionInvocation.getService().getControlURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + type + "#" + name + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Only HTTP 200 counts as success, and the response body is never read, so output
            // arguments and SOAP fault details are lost; Cling parses both.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                success(actionInvocation);
            } else {
                UpnpResponse response = new UpnpResponse(code, connection.getResponseMessage());
                failure(actionInvocation, response, "Error: " + response);
            }
        } catch (IOException e) {
            failure(actionInvocation, null, "Error: " + e);
        }
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
