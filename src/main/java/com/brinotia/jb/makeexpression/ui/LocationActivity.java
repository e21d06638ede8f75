/*
 * An abstract base activity that gets the device location for subclasses whose needLocation
 * returns true. In onCreate it checks the coarse and fine location permissions. If any are
 * missing, it shows a tip dialog whose confirm button asks for just those. Once they are granted
 * or already held, it creates a LocationHelper that stores the first non-null fix in lastLocation
 * and then stops. onStart, onStop and onDestroy only drive the helper after it exists, so they do
 * nothing while permission is pending or denied.
 */
package com.brinotia.jb.makeexpression.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import common.support.location.LocationHelper;
import common.support.location.LocationListener;
import common.support.location.bean.Location;
import common.support.utils.CountUtil;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe :需要用到位置信息的基类
 */

public abstract class LocationActivity extends AppCompatActivity {

    /**
     * Request code that lets onRequestPermissionsResult recognise this activity's own location
     * request.
     */
    private static final int REQUEST_LOCATION = 1000;

    /**
     * Null until permission is available, which is why every lifecycle hook checks it first.
     */
    private LocationHelper locationHelper;

    /**
     * Null until a fix arrives; each later fix replaces it.
     */
    protected Location lastLocation;

    /**
     * Set when onStart has started an existing helper; registLocationListener then skips starting
     * it again.
     */
    private boolean isStart = false;

    protected abstract boolean needLocation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needLocation()) {
            requestPermission();
        }
    }

    @Override
    public void onStop() {
        // Stopping here and restarting in onStart means each return to the foreground fetches a
        // new fix.
        super.onStop();
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (locationHelper != null) {
            locationHelper.startLocation();
            isStart = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationHelper != null) {
            locationHelper.release();
        }
    }

    private void requestPermission() {
        // Only permissions not yet granted are collected, so the list holds zero, one or two
        // entries.
        List<String> permission = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permission.size() > 0) {
            // The first button only closes the dialog. The second closes it and requests the
            // missing permissions, whose result arrives in onRequestPermissionsResult.
            PermissionTipHelper.showLocationTip(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PublicDialogUtils.getInstance().dismissDialog();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PublicDialogUtils.getInstance().dismissDialog();
                            String[] permissionList = new String[permission.size()];
                            permission.toArray(permissionList);
                            requestPermissions(permissionList, REQUEST_LOCATION);
                            CountUtil.doShow(27, 1353);
                        }
                    }
            );
        } else {
            registLocationListener();
        }
    }

    private void registLocationListener() {
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationListener(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String.format("location = %s", location);
                if (location != null) {
                    lastLocation = location;
                    // Stops after the first non-null fix; null updates are ignored and leave the
                    // helper running.
                    locationHelper.stopLocation();
                }
            }
        });

        if (!isStart) {
            locationHelper.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // The result array matches the one or two permissions asked for. With two, both must
            // be granted; a single grant counts as a refusal. A result of any other length, such
            // as an empty one, does nothing.
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权
                    registLocationListener();
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "1");
                    CountUtil.doClick(27, 1352, params);
                } else {
                    //拒绝授权
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "0");
                    CountUtil.doClick(27, 1352, params);
                }
            } else if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权
                    registLocationListener();
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "1");
                    CountUtil.doClick(27, 1352, params);
                } else {
                    //拒绝授权
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "0");
                    CountUtil.doClick(27, 1352, params);
                }
            }
        }
    }
}
