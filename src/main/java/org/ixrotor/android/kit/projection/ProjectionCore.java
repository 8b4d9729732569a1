/*
 * Backend contract the manager drives through start, stop and destroy, and asks for a Player bound
 * to a given device.
 */
package org.ixrotor.android.kit.projection;

/**
 * 基础库核心对象
 */
public interface ProjectionCore<D> {

	public boolean start();

	public Player getPlayer(D device);

	public void stop();

	public boolean isAvailable();

	public boolean detach();

	public boolean destroy();

	public ProjectionManager.CoreType getType();

}
