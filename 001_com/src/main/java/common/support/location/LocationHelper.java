package common.support.location;

import android.content.Context;

public class LocationHelper {

    public LocationHelper(Context mContext) {
    }

    /**
     * Delegates to destroyLocation(), so teardown steps belong there and release() stays the
     * single public entry point.
     */
    public void release() {
        destroyLocation();
    }

    private void destroyLocation() {
    }


    public void setLocationListener(LocationListener listener) {
    }

    public void startLocation() {
    }

    public void stopLocation() {
    }

}
