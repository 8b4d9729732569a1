package org.ixrotor.android.kit.ps.cling;

import org.b.a.a.e_2;

public class ClingUpnpService extends e_2 {
}
