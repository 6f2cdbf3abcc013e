/*
 * Requests rendering features and starts an analytics session before base setup, and opens
 * SleepWalkerGameActivity for the Game state.
 */
package com.android.Game11Bits;

import android.content.Intent;
import android.os.Bundle;

import com.apsalar.sdk.Apsalar;

public class MainActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle icicle)
	{
		GameLib.requestRenderingFeatures(false, true);
		Apsalar.startSession(this, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
		
		super.onCreate(icicle);
	}

	@Override
	protected Intent getActivityForState(BaseActivityState state) {
	
		if(state == BaseActivityState.Game)
		{
			return new Intent(this, SleepWalkerGameActivity.class);
		}
		// Every other state uses the base mapping.
		return super.getActivityForState(state);
	}
}
