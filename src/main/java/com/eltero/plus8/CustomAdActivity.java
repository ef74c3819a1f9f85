/*
 * Turns an ad request into one interstitial and closes at once, so the activity never stays on
 * screen with a view of its own.
 */
package com.eltero.plus8;

import android.app.Activity;
import android.os.Bundle;

import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;

import java.util.Random;

/**
 * Handles android.intent.action.SHOW_CUSTOM_AD, which Home gives the bubbles and dock items
 * whose app is missing. Type "startapp" shows a StartApp interstitial, "random" a StartApp or a
 * MobileCore one.
 */
public class CustomAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The || short-circuits, so Random is consulted only when the type is not "startapp"; any
		// other type, or none at all, gets an even chance of either network.
		if ("startapp".equals(getIntent().getStringExtra("type"))
				|| new Random().nextBoolean()) {
			new StartAppAd(this).showAd();
		} else {
			MobileCore.showInterstitial(this, null);
		}
		finish();
	}
}
