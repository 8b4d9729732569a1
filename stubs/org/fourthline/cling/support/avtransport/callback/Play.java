// Stand-in for Cling's AVTransport Play callback.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {
    /**
     * Speed is fixed at 1; Cling also accepts a speed.
     */
    public Play(Service service) {
        super(new ActionInvocation(service, "Play").setInput("InstanceID", "0").setInput("Speed", "1"));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
