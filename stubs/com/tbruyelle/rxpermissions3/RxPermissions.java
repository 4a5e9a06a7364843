// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions3): asks for Android
// runtime permissions through a headless fragment and emits the answers on RxJava 3.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per asked name. */
    public Observable<Permission> requestEach(String... permissions) {
        List<String> missing = new ArrayList<>();
        List<Permission> ready = new ArrayList<>();
        for (String p : permissions) {
            if (isGranted(p)) {
                ready.add(new Permission(p, true, false));
            } else {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return Observable.fromIterable(ready);
        }
        RequestFragment fragment = getFragment();
        PublishSubject<Permission> subject = PublishSubject.create();
        fragment.pending = subject;
        // The system dialog opens here, when requestEach is called, rather than on subscription as
        // in the library.
        fragment.requestPermissions(missing.toArray(new String[0]), 42);
        return Observable.concat(Observable.fromIterable(ready), subject.take(missing.size()));
    }

    /** True when every asked permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList()
                .map(list -> {
                    for (Permission p : list) {
                        if (!p.granted) {
                            return false;
                        }
                    }
                    return true;
                }).toObservable();
    }

    /** One Permission that combines every answer. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            boolean granted = true;
            boolean rationale = false;
            StringBuilder names = new StringBuilder();
            for (Permission p : list) {
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }

    private RequestFragment getFragment() {
        Fragment existing = fragmentManager.findFragmentByTag(TAG);
        if (existing instanceof RequestFragment) {
            return (RequestFragment) existing;
        }
        RequestFragment fragment = new RequestFragment();
        fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> pending;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Permission> subject = pending;
            if (subject == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
    }
}
