/*
 * Runs the first-launch intro slides using the AppIntro base class. A preference flag,
 * "isFirstOpen", makes the intro appear only once. Later launches go straight to
 * ActivitySplashScreen. Skip and Done both open the splash screen and finish this activity.
 */
package com.draverio.draverio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;

import com.draverio.draverio.classes.Statics;

import com.github.paolorotolo.appintro.AppIntro;

import java.util.Locale;

public class IntroActivity extends AppIntro {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Configuration config = getResources().getConfiguration();
		// From API 17 the layout direction comes from an English locale, which is left-to-right.
		// Older versions set the decor view to right-to-left through ViewCompat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			config.setLayoutDirection(new Locale("en"));
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		} else {
			ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
		}

		// Any value other than "false", including the first launch, shows the intro.
		if (Statics.loadFromPref(getApplicationContext(), "isFirstOpen").equals("false")) {

			startActivity(new Intent(IntroActivity.this, ActivitySplashScreen.class));
			finish();

		} else {
			// The flag is written before the slides are styled, so the intro is skipped on the
			// next launch even if this one is left without pressing Skip or Done.
			Statics.saveToPref(getApplicationContext(), "isFirstOpen", "false");
			// Change color separator
			setIndicatorColor(getResources().getColor(R.color.gray777), getResources().getColor(R.color.inactive_gray));
			// Skip button
			showSkipButton(true);
			setSkipText(getString(R.string.skip));
			setSkipTextTypeface("fonts/IRANYekanRegularMobile(FaNum).ttf");
			setColorSkipButton(getResources().getColor(R.color.blue));
			// Done button
			showDoneButton(true);
			setDoneText(getString(R.string.get_turn));
			setDoneTextTypeface("fonts/IRANYekanRegularMobile(FaNum).ttf");
			setColorDoneText(getResources().getColor(R.color.blue));
			// next arrow color
			setNextArrowColor(getResources().getColor(R.color.blue));
			// progress button
			setProgressButtonEnabled(true);
			// Animation type
			setFadeAnimation();
		}

	}

	@Override
	public void onSkipPressed(Fragment currentFragment) {
		super.onSkipPressed(currentFragment);
		startActivity(new Intent(IntroActivity.this, ActivitySplashScreen.class));
		finish();
	}

	@Override
	public void onDonePressed(Fragment currentFragment) {
		super.onDonePressed(currentFragment);
		startActivity(new Intent(IntroActivity.this, ActivitySplashScreen.class));
		finish();
	}

	@Override
	public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
		super.onSlideChanged(oldFragment, newFragment);
	}

}
