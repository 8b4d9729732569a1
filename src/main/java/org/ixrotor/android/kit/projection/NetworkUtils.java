package org.ixrotor.android.kit.projection;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network helpers of the projection kit: its log, and the address a TV on the same network reaches
 * this device at.
 */
public class NetworkUtils {

    public static void log(String message) {
        Log.d("Projection", String.valueOf(message));
    }

    /**
     * The Wi-Fi address, or the loopback address when there is no Wi-Fi connection.
     */
    public static InetAddress getLocalAddress(Context context) throws UnknownHostException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return InetAddress.getLoopbackAddress();
        }
        return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
    }
}
