package org.ixrotor.android.kit.projection;

/**
 * 投影控制统一回调接口
 * @param T 失败异常时返回的对象
 */
public interface ProjectionCallback<T> {
	void onSuccess(String status,T data);
	void onFailure(String status,T data);
}
