/*
 * Launch activity for the free build: it requests rendering features and starts an Apsalar session
 * ahead of the base launch flow. It sends the Game state to SleepWalkerTapjoyGameActivity and
 * leaves every other state to BaseActivity.
 */
package com.android.Game11Bits;

import android.content.Intent;
import android.os.Bundle;

import com.apsalar.sdk.Apsalar;

public class FreeMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        // Request features. This must be called before super.onCreate()
        GameLib.requestRenderingFeatures(false, true);
        Apsalar.startSession(this, "APSALAR_API_KEY", "APSALAR_SECRET");
        super.onCreate(icicle);
    }

    @Override
    protected Intent getActivityForState(BaseActivityState state) {
    	if (state == BaseActivityState.Game) {
                    return new Intent(this, SleepWalkerTapjoyGameActivity.class);
    	}
    	return super.getActivityForState(state);
    }
}
