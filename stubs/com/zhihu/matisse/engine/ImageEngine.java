// Stand-in for Matisse (com.zhihu.android:matisse) ImageEngine: how the picker loads its thumbnails.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
