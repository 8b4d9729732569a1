package org.ixrotor.android.kit.projection;

import java.io.IOException;

public interface MediaServer {

	// a() and d() are implemented by the embedded HTTP server library, which fixes their names
	public abstract boolean a();
	public abstract String getAddress();
	public abstract void d();
	public abstract void start(int timeout) throws IOException;
	public abstract ProjectionManager.ServerType getServerType();

}
