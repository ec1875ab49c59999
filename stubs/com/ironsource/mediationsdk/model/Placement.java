// Stand-in for a type of the IronSource ad SDK, which no reachable registry serves.
package com.ironsource.mediationsdk.model;

/**
 * Holds only a name, shown by toString; the SDK's Placement also carries the reward name and
 * amount.
 */
public class Placement {
    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
