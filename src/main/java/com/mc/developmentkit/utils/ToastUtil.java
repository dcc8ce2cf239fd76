package com.mc.developmentkit.utils;

import android.widget.Toast;

import org.xutils.x;

/**
 * Shows a short toast on the xUtils application context, so x.Ext.init must have run first.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }
}
