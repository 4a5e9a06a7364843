/*
 * Activity that hosts a single JsBridgeFragment built from the launching intent's extras. It
 * forwards activity results, back presses and new intents to that fragment. On create it first
 * registers itself with PageManager and then builds the fragment.
 */
package com.calsalia.app.maia.webkit.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.common.PageManager;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;

public class BaseJsBridgeActivity extends BaseActivity {

    /**
     * Assigned in buildFragment, so it stays null until onCreate has run; each forwarding method
     * checks for that.
     */
    private JsBridgeFragment mFragment;

    public Bundle buildArguments() {
        Intent intent = getIntent();
        // With no intent, null is returned and the fragment is created without arguments.
        return intent != null ? intent.getExtras() : null;
    }

    public void buildFragment() {
        mFragment = (JsBridgeFragment) Fragment.instantiate(this,
                JsBridgeFragment.class.getName(), buildArguments());
        replaceFragment(mFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back press goes only to the fragment and super is never called. The activity
        // therefore closes only if the fragment itself finishes it.
        if (mFragment != null) {
            mFragment.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(getClass().getSimpleName() + "|" + hashCode());
        // The page is pushed onto PageManager before the fragment exists, so it is registered even
        // while the fragment is still being set up.
        pushToPageManager();
        buildFragment();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mFragment != null) {
            mFragment.onNewIntent(intent);
        }
    }

    public void pushToPageManager() {
        PageManager.getInstance().push(this);
    }
}
