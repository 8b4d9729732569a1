// Stand-in for the Aliyun short-video SDK's VideoQuality.
package com.aliyun.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
