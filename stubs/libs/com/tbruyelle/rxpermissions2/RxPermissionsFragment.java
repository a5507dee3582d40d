// Stand-in for the unavailable RxPermissions library (com.tbruyelle.rxpermissions2): the headless
// support Fragment RxPermissions adds to the activity. It calls requestPermissions and, in
// onRequestPermissionsResult, emits one Permission per requested name to the waiting emitter
// (a name missing from the result, e.g. when the request was interrupted, counts as denied).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {

    private static class Pending {
        final String[] permissions;
        final ObservableEmitter<Permission> emitter;

        Pending(String[] permissions, ObservableEmitter<Permission> emitter) {
            this.permissions = permissions;
            this.emitter = emitter;
        }
    }

    private final SparseArray<Pending> mPending = new SparseArray<>();
    private int mNextRequestCode = 1;

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the waiting emitters across configuration changes
        setRetainInstance(true);
    }

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        int requestCode = mNextRequestCode;
        // support-library fragments may only use the lower 16 bits (and the host adds its own)
        mNextRequestCode = mNextRequestCode % 0xff + 1;
        mPending.put(requestCode, new Pending(permissions, emitter));
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Pending pending = mPending.get(requestCode);
        if (pending == null) {
            return;
        }
        mPending.remove(requestCode);
        for (String name : pending.permissions) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (name.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
            boolean rationale = !granted && shouldShowRequestPermissionRationale(name);
            pending.emitter.onNext(new Permission(name, granted, rationale));
        }
        pending.emitter.onComplete();
    }
}
