/*
 * Holds one Connections object, through which the follower, following, like and video totals are
 * reached.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class Metadata {
    Connections connections;

    public Connections getConnections() {
        return connections;
    }

    public void setConnections(Connections connections) {
        this.connections = connections;
    }
}
