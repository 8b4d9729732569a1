package org.ixrotor.android.kit.projection;

import java.io.IOException;

public interface MediaServer {

	// isAlive() and stop() are implemented by the embedded HTTP server library, which fixes their names
	public abstract boolean isAlive();
	public abstract String getAddress();
	public abstract void stop();
	public abstract void start(int timeout) throws IOException;
	public abstract ProjectionManager.ServerType getServerType();

}
