// Stand-in for the tracking SDK's event payload, which is not part of this project: one event's
// name and parameters, as its caller gives them.
package it.dorlatro.sdk.compress;

import java.util.Map;

public final class EventPayload {
    private final String name;
    private final Map parameters;

    public EventPayload(String name, Map parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public Map getParameters() {
        return parameters;
    }
}
