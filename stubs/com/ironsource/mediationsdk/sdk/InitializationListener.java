// Stand-in for a type of the IronSource ad SDK, which no reachable registry serves.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
