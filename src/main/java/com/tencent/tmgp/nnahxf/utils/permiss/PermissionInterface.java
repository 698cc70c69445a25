/*
 * A contract a screen implements so a permission helper can read which permissions to request and
 * under which request code, and can report success or failure back to it.
 */
package com.tencent.tmgp.nnahxf.utils.permiss;

public interface PermissionInterface {

    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
