// Stand-in for Cling's ActionInvocation: one action of a service with its input arguments, in order.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation {
    private final Service service;
    private final String actionName;
    private final Map<String, String> input = new LinkedHashMap<>();

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, String> getInput() {
        return input;
    }

    /**
     * Any name is accepted and the invocation is returned for chaining; Cling checks the name and
     * returns nothing.
     */
    public ActionInvocation setInput(String name, String value) {
        input.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return actionName + input;
    }
}
