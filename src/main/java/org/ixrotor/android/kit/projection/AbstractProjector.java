/*
 * Base for players that hold a backend service handle and turn a play URI into one a renderer can
 * fetch. Subclasses set the handle, read it through requireServiceMethod before each remote
 * action, and report results through postEvent, which forwards to every listener on the manager
 * singleton.
 */
package org.ixrotor.android.kit.projection;

import android.text.TextUtils;

import java.net.URI;

public abstract class AbstractProjector<D,SM> implements Player<D>{

	protected SM serviceMethod;

	public SM getServiceMethod(){
		return serviceMethod;
	}
	
	protected URI resolveUri(URI uri) {
		if(uri == null){
			throw new IllegalArgumentException("Play uri can't be null");
		}
		if("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())){
			return uri;
		}
		// not http or https: serve the local path through the media server
		String path = uri.getPath();
		if(!TextUtils.isEmpty(path)){
			MediaServer server = ProjectionManager.getInstance().getServer();
			if(server != null){
				if(server.isAlive()){
					String root = server.getAddress();
					if(root != null){
						uri = URI.create(root + path);
					}
					NetworkUtils.log("root=" + uri.toString());
				}else{
					try {
						// A server that exists but is not running is started here. Any start
						// failure becomes IllegalStateException, which prepareMedia turns into a
						// failed callback.
						server.start(5000);
						String root = server.getAddress();
						if(root != null){
							uri = URI.create(root + path);
						}
						NetworkUtils.log("root=" + uri.toString());
					} catch (Exception e) {
						NetworkUtils.log(e.getMessage());
						throw new IllegalStateException("Media server failed to start", e);
					}
				}
			}
		}
		return uri;
	}
	protected void postEvent(int event,int state,Object data,String description){
		ProjectionManager.getInstance().dispatchEvent(event, state, data, description);
	}

	public void setServiceMethod(SM sm) {
		this.serviceMethod = sm;
	}
	/**
	 * Throws until setServiceMethod has been given a non-null handle, for example before the
	 * service connects or after it disconnects.
	 */
	protected SM requireServiceMethod(){
		if(serviceMethod == null){
			throw new IllegalStateException("the service is null,please call setServiceMethod() method to set a valid service method instance first");
		}
		return serviceMethod;
	}
}
