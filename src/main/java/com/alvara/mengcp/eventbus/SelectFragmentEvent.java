/*
 * Event carrying a single int position, given at construction.
 */
package com.alvara.mengcp.eventbus;

public class SelectFragmentEvent {
    private int position;

    public SelectFragmentEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
