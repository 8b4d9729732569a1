/*
 * Runs the Cling UPnP backend: start binds the Android UPnP service. When the connection arrives,
 * the shared player gets the service handle and the registry is attached to Cling's device
 * registry, seeded with the renderers already known. One player serves every device by switching
 * its renderer. A search asked for by stop before the service connects is remembered in
 * playPending and issued on connection.
 */
package org.ixrotor.android.kit.ps.cling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.ixrotor.android.kit.projection.Player;
import org.ixrotor.android.kit.projection.ProjectionCore;
import org.ixrotor.android.kit.projection.ProjectionManager;

public class ClingCore implements ProjectionCore<ClingDevice> {

    private Context context;
    private ClingRegistry registry;
    private ClingPlayer player;
    /**
     * Set by stop when no service is connected yet and read in onServiceConnected.
     */
    private volatile boolean playPending = false;
    private ServiceConnection connection;
    private boolean bound = false;

    public ClingCore(Context context) {
        this.context = context.getApplicationContext();
        this.registry = new ClingRegistry();
        this.player = new ClingPlayer();
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                org.fourthline.cling.android.AndroidUpnpService upnpService = (org.fourthline.cling.android.AndroidUpnpService) service;
                player.setServiceMethod(upnpService);
                // Clearing first drops devices from any earlier connection before the known
                // renderers are reported again.
                registry.clear();
                org.fourthline.cling.registry.Registry controlPoint = upnpService.getRegistry();
                controlPoint.addListener(registry);
                //Now add all devices to the list we already know about
                for (org.fourthline.cling.model.meta.Device device : controlPoint.getDevices(ClingDevice.DEVICE_TYPE)) {
                    registry.onRendererFound(controlPoint,device);
                }
                if(playPending){
                    upnpService.getControlPoint().search();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                player.setServiceMethod(null);
            }
        };
    }

    @Override
    public Player getPlayer(ClingDevice device) {
        // Retargets the single shared player, so a Player returned earlier for another device now
        // controls this one.
        player.setRenderer(device);
        return player;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void stop() {
        if(player != null){
            if(player.getServiceMethod() != null){
                player.getServiceMethod().getControlPoint().search();
                playPending = false;
            }else{
                playPending = true;
            }
        }
    }

    @Override
    public boolean detach() {
        // Sends Stop to the current renderer. With a renderer set but no connected service, this
        // throws IllegalStateException.
        player.stop(null);
        return true;
    }

    @Override
    public boolean destroy() {
        detach();
        // bound is cleared before unbinding so a second destroy does not unbind again.
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
        return true;
    }

    @Override
    public ProjectionManager.CoreType getType() {
        return ProjectionManager.CoreType.CLING;
    }

    @Override
    public boolean start() {
        // The bind is asynchronous: true only means the request was accepted, and the player has
        // no service until onServiceConnected runs.
        bound = this.context.bindService(new Intent(this.context, ClingUpnpService.class)
                , this.connection,
                Context.BIND_AUTO_CREATE);
        return bound;
    }
}
