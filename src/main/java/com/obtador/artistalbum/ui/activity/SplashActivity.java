/*
 * Configures the ad splash screen that ADSplashActivity provides: the storage permissions to
 * request, the logo, icon and app name, a white background, animation, and where to go when it is
 * done.
 */
package com.obtador.artistalbum.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.rennolor.module_ad.ADSplashActivity;

import com.obtador.artistalbum.R;

public class SplashActivity extends ADSplashActivity {

    @Override
    protected String[] setPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public int setLogoRes() {
        return R.drawable.ic_logo;
    }

    @Override
    public int setIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String setAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public Drawable setRootBackground() {
        return new ColorDrawable(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public boolean isAnimator() {
        return true;
    }

    @Override
    public void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
