package org.ixrotor.android.kit.projection;

import java.net.URI;

/**
 * 投影播放控制接口定义
 * 适配具体库用到的设备类型进行实例化，可以兼容不同的库
 */
public interface Player<D> {

    /**
     * 播放视频统一接口
     *
     * @param uri 播放地址（支持http及本地连接）
     */
	void play(URI uri,ProjectionCallback callback);
	
	/**
	 * 停止播放
	 */
	void stop(ProjectionCallback callback);
	
}
