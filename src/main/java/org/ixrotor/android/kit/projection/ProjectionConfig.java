/*
 * Names the projection core and media server the manager builds; the builder defaults to the Cling
 * core and the NanoHTTPD-based file server.
 */
package org.ixrotor.android.kit.projection;

public class ProjectionConfig {

	ProjectionManager.CoreType coreType;
	ProjectionManager.ServerType serverType;
	
	public static class ConfigBuilder {
		
		private ProjectionManager.CoreType coreType = ProjectionManager.CoreType.CLING;
		private ProjectionManager.ServerType serverType = ProjectionManager.ServerType.NanoHTTPD;
		
		public ProjectionConfig build(){
			ProjectionConfig config = new ProjectionConfig();
			config.coreType = this.coreType;
			config.serverType = this.serverType;
			return config;
		}
	}
}
