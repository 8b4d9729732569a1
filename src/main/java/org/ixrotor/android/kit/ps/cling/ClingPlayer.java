/*
 * Drives a UPnP media renderer's AVTransport service through Cling. play with a URI chains three
 * remote actions, each started from the previous one's success callback: Stop, then
 * SetAVTransportURI in prepareMedia, then Play through play(null). play with null only sends Play.
 * Every action posts an event to manager listeners, code 11, 12 or 10 with state 1 or -1, then
 * reports to the caller's callback, whose failure data is the UpnpResponse or null.
 */
package org.ixrotor.android.kit.ps.cling;

import java.net.URI;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.Protocol;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.VideoItem;
import org.ixrotor.android.kit.projection.AbstractProjector;
import org.ixrotor.android.kit.projection.NetworkUtils;
import org.ixrotor.android.kit.projection.ProjectionCallback;

/**
 * 视频播放控制实现类
 */
class ClingPlayer extends AbstractProjector<ClingDevice,AndroidUpnpService> {

	/**
	 * Looked up on the renderer before every action; a renderer without this service fails with
	 * event state -1.
	 */
	public static final ServiceType AV_TRANSPORT = new UDAServiceType(
			"AVTransport");
	public static final ServiceType RENDERING_CONTROL = new UDAServiceType(
			"RenderingControl");
	
	/**
	 * Set through ClingCore.getPlayer and shared by all callers. While it is null, play and stop
	 * fail at once without posting an event.
	 */
	private ClingDevice renderer;

	@Override
	public void play(final URI uri,final ProjectionCallback callback) {
		if(renderer == null){
			if(callback != null){
				callback.onFailure("failed",null);
			}
			return ;
		}
		// A null URI means play whatever the renderer already has set. The chain below reaches
		// this branch after SetAVTransportURI succeeds.
		if (uri == null) {
			Service ts = renderer.getDevice().findService(AV_TRANSPORT);
			if (ts != null) {
				// Throws IllegalStateException, not a failed callback, when the UPnP service is
				// not connected.
				ControlPoint controlPoint = requireServiceMethod().getControlPoint();
				if (controlPoint != null) {
					// execute runs the action asynchronously, so success and failure arrive on
					// Cling's threads after play returns.
					controlPoint.execute(new Play(ts) {
						@Override
						public void success(ActionInvocation invocation) {
							super.success(invocation);
							postEvent(10, 1, invocation, "start play media success,data is instance of ActionInvocation");
							if(callback != null){
								callback.onSuccess("success",null);
							}
						}

						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
							postEvent(10, -1, new Object[]{invocation,operation,defaultMsg}, "start play media failed,datais instance of Object[3],object[0] instance of ActionInvocation,object[1] instance of UpnpResponse,object[2] instance String");
							if(callback != null){
								callback.onFailure("failed",operation);
							}
						}
					});
				} else {
					postEvent(10, -1, null, "ControlPoint is null,data is null");
					if(callback != null){
						callback.onFailure("failed",null);
					}
				}
			} else {
				postEvent(10, -1, null, "AVTransport service is null,data is null");
				if(callback != null){
					callback.onFailure("failed",null);
				}
			}
		} else {
			// Stopping first clears the current transport. A failed Stop ends the chain, so the
			// new URI is neither set nor played.
			this.stop(new ProjectionCallback() {
				@Override
				public void onSuccess(String status, Object data) {
					prepareMedia(uri, new ProjectionCallback() {
						@Override
						public void onSuccess(String status, Object data) {
							// Recursing with null sends only the Play action to the same renderer.
							play(null,callback);
						}

						@Override
						public void onFailure(String status, Object data) {
							if(callback != null){
								callback.onFailure(status,data);
							}
						}
					});
				}

				@Override
				public void onFailure(String status, Object data) {
					if(callback != null){
						callback.onFailure(status,data);
					}
				}
			});
		}
	}

	private void prepareMedia(URI uri0, final ProjectionCallback callback) {
		// Returns without calling the callback, so a caller waiting on it never hears back.
		if(renderer == null){
			return ;
		}
		Service ts = renderer.getDevice().findService(AV_TRANSPORT);
		if (ts != null) {
			ControlPoint controlPoint = requireServiceMethod().getControlPoint();
			if (controlPoint != null) {
				try {
					// A local URI becomes an http URL on the media server. Only a failed server
					// start is turned into a failed callback here.
					uri0 = resolveUri(uri0);
				} catch (IllegalStateException e) {
					if(callback != null){
						callback.onFailure("failed",null);
					}
					return ;
				}

				String uristr = uri0.toString();
				int begin = uristr.lastIndexOf("/");
				String title = uristr;
				if(-1 != begin){
					int len = uristr.length();
					// skip a trailing slash
					while(-1 != begin && begin + 1 >= len){
						begin = uristr.lastIndexOf("/", begin - 1);
					}
					if(-1 != begin){
						title = uristr.substring(begin + 1);
					}
				}

				Protocol type = Protocol.ALL;
				if("http".equalsIgnoreCase(uri0.getScheme()) || "https".equalsIgnoreCase(uri0.getScheme())){
					type = Protocol.HTTP_GET;
				}else if("rtsp".equalsIgnoreCase(uri0.getScheme()) || "rtp".equalsIgnoreCase(uri0.getScheme()) ||"udp".equalsIgnoreCase(uri0.getScheme())){
					type = Protocol.RTSP_RTP_UDP;
				}

				DIDLParser parser = new DIDLParser();
				DIDLContent didl = new DIDLContent();
				Res res = new Res();
				res.setValue(uristr);
				res.setProtocolInfo(new ProtocolInfo(type, "*", "video/*", "*"));
				// DIDL-Lite metadata with one video item, id 1 and parent -1, whose resource is
				// the resolved URL.
				VideoItem video = new VideoItem("1", "-1", title,
						"creator", res);
				didl.addItem(video);
				String metadata = "";
				// If generating the DIDL text fails, the action is still sent with empty metadata.
				try {
					metadata = parser.generate(didl);
				} catch (Exception e) {
					NetworkUtils.log(e.getMessage());
				}
				controlPoint.execute(new SetAVTransportURI(ts,
						uristr, metadata) {
					@Override
					public void success(ActionInvocation invocation) {
						super.success(invocation);
						postEvent(12, 1, invocation, "prepare media success,data is instance of ActionInvocation");
						if(callback != null){
							callback.onSuccess("success",null);
						}
					}

					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
						postEvent(12, -1, new Object[]{invocation,operation,defaultMsg}, "prepare media failed,datais instance of Object[3],object[0] instance of ActionInvocation,object[1] instance of UpnpResponse,object[2] instance String");
						if(callback != null){
							callback.onFailure("failed",operation);
						}
					}
				});
			} else {
				postEvent(12, -1, null, "ControlPoint is null,data is null");
				if(callback != null){
					callback.onFailure("failed",null);
				}
			}
		} else {
			postEvent(12, -1, null, "AVTransport service is null,data is null");
			if(callback != null){
				callback.onFailure("failed",null);
			}
		}
	}


    @Override
    public void stop(final ProjectionCallback callback) {
		// Checks run in the same order as in play: renderer, then AVTransport service, then
		// control point. Each failure is reported with event 11 state -1, except a missing
		// renderer, which only calls the callback.
		if(renderer == null){
			if(callback != null){
				callback.onFailure("failed",null);
			}
			return ;
		}
		Service ts = renderer.getDevice().findService(AV_TRANSPORT);
		if (ts != null) {
			ControlPoint controlPoint = requireServiceMethod().getControlPoint();
			if (controlPoint != null) {
				controlPoint.execute(new Stop(ts) {
					@Override
					public void success(ActionInvocation invocation) {
						super.success(invocation);
						postEvent(11, 1, invocation, "stop media success,data is instance of ActionInvocation");
						if(callback != null){
							callback.onSuccess("success",null);
						}
					}

					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
						postEvent(11, -1, new Object[]{invocation,operation,defaultMsg}, "stop media failed,datais instance of Object[3],object[0] instance of ActionInvocation,object[1] instance of UpnpResponse,object[2] instance String");
						if(callback != null){
							callback.onFailure("failed",operation);
						}
					}
				});
			} else {
				postEvent(11, -1, null, "ControlPoint is null,data is null");
				if(callback != null){
					callback.onFailure("failed",null);
				}
			}
		} else {
			postEvent(11, -1, null, "AVTransport service is null,data is null");
			if(callback != null){
				callback.onFailure("failed",null);
			}
		}
    }

	/**
	 * The renderer is not checked against the registry, so any ClingDevice, even one since
	 * removed, becomes the target.
	 */
	void setRenderer(ClingDevice renderer) {
		this.renderer = renderer;
	}
}
