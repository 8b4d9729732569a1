/*
 * The service component ClingCore.start binds to; all its behavior is inherited from Cling's
 * AndroidUpnpServiceImpl.
 */
package org.ixrotor.android.kit.ps.cling;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class ClingUpnpService extends AndroidUpnpServiceImpl {
}
