/*
 * Process-wide entry point: the first getInstance(Context) call creates the singleton, and package
 * code then reaches it through getInstance(). It lazily builds the core and media server its
 * config names, replacing either one when its type no longer matches. It also fans out events from
 * players and registries to registered listeners. start, stop, destroy and getPlayer all go
 * through getCore, so whichever runs first creates the core.
 */
package org.ixrotor.android.kit.projection;

import android.content.Context;

import org.ixrotor.android.kit.ps.cling.ClingCore;
import org.ixrotor.android.kit.projection.http.FileHttpServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频投影管理器
 */
public class ProjectionManager {

	private Context context;
	private CopyOnWriteArrayList<EventListener> listeners;
	private static ProjectionManager instance;
	private ProjectionCore core;
	private MediaServer server;
	private ProjectionConfig config;
	private InetAddress localAddress;

	private ProjectionManager(Context context) {
		this.context = context.getApplicationContext();
		this.listeners = new CopyOnWriteArrayList<EventListener>();
		this.config = new ProjectionConfig.ConfigBuilder().build();
		try {
			localAddress = NetworkUtils.getLocalAddress(context);
		} catch (UnknownHostException e) {
			NetworkUtils.log("get ip address failed[" + e.getMessage() + "]");
			localAddress = null;
		}
	}

	/**
	 * Package-internal accessor. It throws if getInstance(Context) has not run yet, so players and
	 * registries work only once the manager exists.
	 */
	static ProjectionManager getInstance(){
		if(instance == null){
			throw new IllegalStateException("can't call this method by reflect");
		}
		return instance;
	}
	
	public static  ProjectionManager getInstance(Context context){
		if(instance == null){
			synchronized (ProjectionManager.class) {
				if(instance == null){
					instance = new ProjectionManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Detaches and destroys any previous core before replacing it. Only CLING is built; any other
	 * type throws IllegalArgumentException.
	 */
	private void initCore(){
		if(core != null){
			core.detach();
			core.destroy();
		}
		if(CoreType.CLING == config.coreType){
			this.core = new ClingCore(context);
		}else{
			throw new IllegalArgumentException("the core type[" + config.coreType + "] not support");
		}
		core.isAvailable();
	}

	private ProjectionCore getCore() {
		if(core == null || core.getType() != config.coreType){
			initCore();
		}
		return core;
	}

	public Player getPlayer(Device device){
		return getCore().getPlayer(device);
	}
	
	/**
	 * CopyOnWriteArrayList iteration works on a snapshot, so a listener may add or remove
	 * listeners during dispatch. Listeners run on the caller's thread.
	 */
	void dispatchEvent(final int event,final int status,final Object data,final String description){
		for(EventListener listener : this.listeners){
			if(listener != null){
				listener.onEvent(event, status, data, description);
			}
		}
	}
	
	public void addListener(EventListener listener){
		this.listeners.add(listener);
	}

	MediaServer getServer() {
		if(server != null && server.getServerType() != config.serverType){
			server.stop();
			server = null;
		}
		if(server == null){
			if(ServerType.NanoHTTPD == config.serverType){
				// The server binds to the local address, or to no hostname if the lookup failed,
				// on port 9418. With ServerType NONE no server is made and null is returned, which
				// leaves local URIs unchanged in resolveUri.
				server = new FileHttpServer(localAddress != null ? localAddress.getHostAddress() : null,9418);
			}
		}
		return server;
	}

	public void removeListener(EventListener listener) {
		this.listeners.remove(listener);
	}
	
	public void stop() {
		getCore().stop();
	}

	public void destroy() {
		getCore().destroy();
	}
	
	public boolean start(){
		return getCore().start();
	}



	public enum ServerType {

		NONE
		,NanoHTTPD;
	}

	public enum CoreType {

        CLING,
        CYBERLINK;
    }
}
