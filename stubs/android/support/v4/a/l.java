package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter: obfuscated name for the support Fragment, hands on to the real class. The real
 * lifecycle hooks call the obfuscated hooks the project's fragments override, and those hand
 * back to the real ones.
 */
public class l extends Fragment {

    /** getArguments() */
    public Bundle b() {
        return getArguments();
    }

    /** setArguments(Bundle) */
    public void b(Bundle args) {
        setArguments(args);
    }

    /** getContext() */
    public Context c() {
        return getContext();
    }

    /** getActivity() */
    public AppCompatActivity d() {
        return (AppCompatActivity) getActivity();
    }

    /** getResources() */
    public Resources e() {
        return getResources();
    }

    /** getString(int) */
    public String a(int resId) {
        return getString(resId);
    }

    /** startActivity(Intent) */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** requestPermissions(String[], int) */
    public void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    /** registerForContextMenu(View) */
    public void a(View view) {
        registerForContextMenu(view);
    }

    /** isAdded() */
    public boolean i() {
        return isAdded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    /** onCreate(Bundle) */
    public void d(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView(LayoutInflater, ViewGroup, Bundle) */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        m();
    }

    /** onResume() */
    public void m() {
        super.onResume();
    }

    @Override
    public void onPause() {
        n();
    }

    /** onPause() */
    public void n() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }

    /** onRequestPermissionsResult(int, String[], int[]) */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
