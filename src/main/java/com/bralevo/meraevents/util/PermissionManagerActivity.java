package com.bralevo.meraevents.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.bralevo.meraevents.home.HomeActivity;

import java.util.ArrayList;

public class PermissionManagerActivity extends AppCompatActivity {
    /**
     * All four permissions must be granted before HomeActivity is started.
     */
    private static final String[] MANDATORY_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int ID_MANDATORY_REQUEST = 1;
    /**
     * Static, so a callback outlives the activity instance. Callers should clear it once they are
     * done.
     */
    private static @Nullable
    PermissionCallback sPermissionCallback = null;
    /**
     * Set when the user denies the request, so the resume that follows shows the dialog instead of
     * asking again.
     */
    private boolean mDenied;

    private String[] getPendingMandatoryPermissions() {
        ArrayList<String> pendingPermissions = new ArrayList<>();
        for (String permission : MANDATORY_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }
        return pendingPermissions.toArray(new String[0]);
    }

    public static boolean hasMandatoryPermissions(@NonNull Activity activity) {
        for (String permission : MANDATORY_PERMISSIONS)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setPermissionCallback(@Nullable PermissionCallback callback) {
        sPermissionCallback = callback;
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with finish() below removes this activity from the path back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ID_MANDATORY_REQUEST) {
            // The request is fully granted if there's at least one result and all of them
            // are granted after the user interaction.
            boolean granted = grantResults.length > 0;
            for (int j = 0; j < grantResults.length; j++) {
                if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }

            // With a callback set, the activity finishes here but still goes on below to start
            // HomeActivity or show the dialog.
            if (sPermissionCallback != null) {
                sPermissionCallback.onPermissionGranted(granted);
                finish();
            }
            // Starts the main activity only if all permissions are granted.
            if (granted) {
                startMainActivity();
            } else {
                mDenied = true;
                try {
                    showPermissionDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the settings screen re-checks the permissions;
        // after a denial it does not ask again.
        if (hasMandatoryPermissions(this)) {
            startMainActivity();
        } else if (!mDenied) {
            ActivityCompat.requestPermissions(this, getPendingMandatoryPermissions(), ID_MANDATORY_REQUEST);
        }
    }

    /**
     * Shows a dialog about the missing permissions.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // OK closes only this activity. The user can reopen it and be asked again.
                PermissionManagerActivity.this.finish();
            }
        });


        AlertDialog alert = builder.create();
        alert.setMessage("Missing permissions. Please grant permission to use this application. " +
                "Closing the app");

        alert.show();

    }

    /**
     * An interface to receive the result of the mandatory permission request.
     */
    public interface PermissionCallback {
        void onPermissionGranted(boolean arePermissionsGranted);
    }
}
