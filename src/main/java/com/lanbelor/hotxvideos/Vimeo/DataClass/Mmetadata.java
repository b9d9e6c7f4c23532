/*
 * Holds an Mconnections object, the route from this metadata to the Related holder and its uri.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class Mmetadata {

    Mconnections connections;

    public Mconnections getConnections() {
        return connections;
    }

    public void setConnections(Mconnections connections) {
        this.connections = connections;
    }
}
