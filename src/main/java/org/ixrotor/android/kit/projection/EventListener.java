package org.ixrotor.android.kit.projection;

public interface EventListener {

	/**
	 * 状态变化回调方法
	 * @param event 事件类型（1 增加设备，2 删除设备，3 清空设备，10 播放，11 停止，12 设置媒体）
	 * @param state 状态（1 成功，-1 失败）
	 * @param data 对象类型 
	 * @param description 说明
	 */
	abstract void onEvent(int event,int state,Object data,String description);
}
