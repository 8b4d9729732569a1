// Stand-in for Matisse (com.zhihu.android:matisse) GlideEngine: thumbnails through Glide (the system picker used here draws its own).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
