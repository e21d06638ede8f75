/*
 * Receives upgrade-check outcomes. Only onUpgrade must be overridden, and the other two methods
 * default to doing nothing.
 */
package com.brinotia.component.upgrade;

public abstract class AppUpgradeCallback {

    public abstract void onUpgrade(boolean force, AppUpgradeResult.UpgradeInfo upgradeInfo);

    public void onNoUpgrade(){

    }
    public void onError(Throwable t){

    }
}
