/*
 * main hands the class to JUnit, whose Robolectric runner calls launch. launch prints its result
 * and asserts nothing, so the run fails only if building the activity or running the looper
 * throws.
 */
package com.quavalor.p2papp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavalor.p2papp.ui.Splash_Acitiviy;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the manifest's launcher activity under Robolectric, the app's host here, against the
 * running back end (DataHostUtils' default, or -Dp2p.urlHost), and prints the screen it reaches.
 * Not a test: surefire's name patterns leave it out; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		// The exit code is 0 when the one test passed and 1 otherwise.
		System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Activity splash = Robolectric.buildActivity(Splash_Acitiviy.class).setup().get();
		Intent next = null;
		// Polls up to 100 times, 50 ms apart, running the main looper each time. It therefore
		// waits about 5 s at most before reporting nothing.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		System.out.println("Started " + splash.getClass().getSimpleName() + ", reached "
				+ (next == null ? "nothing" : next.getComponent().getShortClassName()));
	}
}
