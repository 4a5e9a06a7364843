// Stand-in for the pre-AndroidX support library class android.support.v4.app.Fragment that ARouter
// 1.5.2 tests route targets against; no class of this program extends it.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
