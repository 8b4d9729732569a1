package org.ixrotor.android.kit.projection;

/**
 * 设备接口
 *
 * @param <T>设备具体实现的实例
 */
public interface Device<T> {

    @Override
    public String toString();

}
