// Stand-in for the Aliyun short-video SDK's ScaleMode (LB letterbox, PS pan and scan).
package com.aliyun.struct.common;

public enum ScaleMode {
    LB, PS
}
