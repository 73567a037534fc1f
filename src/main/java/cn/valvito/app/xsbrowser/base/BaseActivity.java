/*
 * Base activity that fixes the start-up order. The layout is set before initData, initView and
 * start run, so subclasses can find views in any of them. Permission results are forwarded to
 * EasyPermissions, which reports them to the granted and denied callbacks. Both callbacks do
 * nothing unless a subclass overrides them.
 */
package cn.valvito.app.xsbrowser.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Sets the layout, then runs initData, initView and start in that order; permission results go
 * through EasyPermissions to the callbacks below.
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public abstract int layoutId();

    public abstract void initData();

    public abstract void initView();

    public abstract void start();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        initData();
        initView();
        start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, onPermissionsGranted and onPermissionsDenied are never called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
