// Stand-in for EZStreamClient of the vendor's stream SDK (com.ez.stream, not served): one stream
// access client made by EZStreamClientManager. It remembers the manager that made it and whether it
// was destroyed.
package com.ez.stream;

public class EZStreamClient {
    final EZStreamClientManager manager;
    boolean destroyed;

    EZStreamClient(EZStreamClientManager manager) {
        this.manager = manager;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
