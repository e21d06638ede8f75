// Stand-in for TakePhoto (org.devio.takephoto, not served): asked before each pick whether it may
// run now; WAIT holds it back.
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
