package org.ixrotor.android.kit.ps.cling;

import java.net.URI;

import org.b.a.d.c.j;
import org.b.a.d.d.o;
import org.b.a.d.h.ad;
import org.b.a.d.h.x;
import org.b.a.g.c.e_2;
import org.b.a.g.c.f_2;
import org.b.a.g.c.g;
import org.ixrotor.android.kit.projection.AbstractProjector;
import org.ixrotor.android.kit.projection.NetworkUtils;
import org.ixrotor.android.kit.projection.ProjectionCallback;

/**
 * 视频播放控制实现类
 */
class ClingPlayer extends AbstractProjector<ClingDevice,org.b.a.a.c_2> {

	public static final x AV_TRANSPORT = new ad(
			"AVTransport");
	public static final x RENDERING_CONTROL = new ad(
			"RenderingControl");
	
	private ClingDevice renderer;

	@Override
	public void play(final URI uri,final ProjectionCallback callback) {
		if(renderer == null){
			return ;
		}
		if (uri == null) {
			o ts = renderer.getDevice().b(AV_TRANSPORT);
			if (ts != null) {
				org.b.a.c.b_2 controlPoint = requireServiceMethod().b();
				if (controlPoint != null) {
					controlPoint.a(new org.b.a.g.a.a.a_2(ts) {
						@Override
						public void a(org.b.a.d.a.e_2 invocation) {
							super.a(invocation);
							postEvent(10, 1, invocation, "start play media success,data is instance of ActionInvocation");
							if(callback != null){
								callback.onSuccess("success",null);
							}
						}

						@Override
						public void a(org.b.a.d.a.e_2 invocation, j operation, String defaultMsg) {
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
					callback.onSuccess("success",null);
				}
			}
		} else {
			this.stop(new ProjectionCallback() {
				@Override
				public void onSuccess(String status, Object data) {
					prepareMedia(uri, new ProjectionCallback() {
						@Override
						public void onSuccess(String status, Object data) {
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
		if(renderer == null){
			return ;
		}
		o ts = renderer.getDevice().b(AV_TRANSPORT);
		if (ts != null) {
			org.b.a.c.b_2 controlPoint = requireServiceMethod().b();
			if (controlPoint != null) {
				uri0 = resolveUri(uri0);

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

				e_2 type = e_2.ALL;
				if("http".equalsIgnoreCase(uri0.getScheme()) || "https".equalsIgnoreCase(uri0.getScheme())){
					type = e_2.HTTP_GET;
				}else if("rtsp".equalsIgnoreCase(uri0.getScheme()) || "rtp".equalsIgnoreCase(uri0.getScheme()) ||"udp".equalsIgnoreCase(uri0.getScheme())){
					type = e_2.RTSP_RTP_UDP;
				}

				org.b.a.g.b.a_2 parser = new org.b.a.g.b.a_2();
				org.b.a.g.c.b_2 didl = new org.b.a.g.c.b_2();
				g res = new g();
				res.a(uristr);
				res.a(new f_2(type, "*", "video/*", "*"));
				org.b.a.g.c.b.b_2 video = new org.b.a.g.c.b.b_2("1", "-1", title,
						"creator", res);
				didl.a(video);
				String metadata = "";
				try {
					metadata = parser.a(didl);
				} catch (Exception e) {
					NetworkUtils.log(e.getMessage());
				}
				controlPoint.a(new org.b.a.g.a.a.b_2(ts,
						uristr, metadata) {
					@Override
					public void a(org.b.a.d.a.e_2 invocation) {
						super.a(invocation);
						postEvent(12, 1, invocation, "prepare media success,data is instance of ActionInvocation");
						if(callback != null){
							callback.onSuccess("success",null);
						}
					}

					@Override
					public void a(org.b.a.d.a.e_2 invocation, j operation, String defaultMsg) {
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
				callback.onSuccess("success",null);
			}
		}
	}


    @Override
    public void stop(final ProjectionCallback callback) {
		if(renderer == null){
			return ;
		}
		o ts = renderer.getDevice().b(AV_TRANSPORT);
		if (ts != null) {
			org.b.a.c.b_2 controlPoint = requireServiceMethod().b();
			if (controlPoint != null) {
				controlPoint.a(new org.b.a.g.a.a.c_2(ts) {
					@Override
					public void a(org.b.a.d.a.e_2 invocation) {
						super.a(invocation);
						postEvent(11, 1, invocation, "stop media success,data is instance of ActionInvocation");
						if(callback != null){
							callback.onSuccess("success",null);
						}
					}

					@Override
					public void a(org.b.a.d.a.e_2 invocation, j operation, String defaultMsg) {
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
				callback.onSuccess("success",null);
			}
		}
    }

	void setRenderer(ClingDevice renderer) {
		this.renderer = renderer;
	}
}
