/*
 * Single-method callback that a caller hands each Location value to.
 */
package common.support.location;

import common.support.location.bean.Location;

public interface LocationListener {
    public void onLocationChanged(Location location);
}
