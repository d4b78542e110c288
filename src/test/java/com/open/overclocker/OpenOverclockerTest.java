/*
 * Drives the overclocker activities under Robolectric and checks what they write into a phone file
 * tree rooted at the DEVICE directory. Setup seeds cpuinfo and empty clock files. Each apply test
 * opens the main activity through the package's launch intent, fills the two limit fields, clicks
 * apply, then reads back the files and the rate label. The boot test checks that a boot broadcast
 * starts BackgroundClocker, which writes the saved limits and finishes itself.
 */
package com.open.overclocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenOverclockerTest {
	/**
	 * Root of the phone file tree; every phone path these tests read or write is prefixed with it.
	 */
	static final String DEVICE = System.getenv("DEVICE");
	static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";
	static final String ACPU_CLK = "/system/debugfs/clk_rate/acpu_clk";
	Application app = RuntimeEnvironment.getApplication();

	// The phone's files, under DEVICE; the stand-in su maps the app's root commands there.
	@Before
	public void device() throws Exception {
		cpuinfo("383.38");
		write(DEVICE + ACPU_CLK, "");
		write(DEVICE + CPUFREQ + "scaling_max_freq", "");
		write(DEVICE + CPUFREQ + "scaling_min_freq", "");
	}

	@Test
	public void launchShowsRate() {
		assertEquals("383.38 MHz", rate(launch()));
	}

	@Test
	public void applySetsLimits() throws Exception {
		Activity a = launch();
		cpuinfo("528.00");
		click(a, "528", "245");
		// The branch depends on whether the host itself has the unprefixed cpufreq directory. With
		// it, limits are written in kHz (528 becomes 528000) and both limits are saved. Without
		// it, only acpu_clk gets the max in Hz (528 becomes 528000000).
		if (new File(CPUFREQ + "scaling_max_freq").exists()) {
			assertEquals("528000\n", read(DEVICE + CPUFREQ + "scaling_max_freq"));
			assertEquals("245000\n", read(DEVICE + CPUFREQ + "scaling_min_freq"));
			assertEquals("245000\n", read(app.getFilesDir() + "/min_freq"));
			assertEquals("528000\n", read(app.getFilesDir() + "/max_freq"));
		} else {
			assertEquals("528000000\n", read(DEVICE + ACPU_CLK));
			assertEquals("528000000\n", read(app.getFilesDir() + "/max_freq"));
		}
		// cpuinfo was rewritten before the click, so this label passes only if apply rereads it.
		assertEquals("528.00 MHz", rate(a));
	}

	@Test
	public void applyIgnoresBadMax() throws Exception {
		Activity a = launch();
		cpuinfo("528.00");
		click(a, "5x8", "245");
		click(a, "52", "245");
		// Joining both file contents asserts that neither the "5x8" click nor the "52" click wrote
		// anything.
		assertEquals("", read(DEVICE + ACPU_CLK) + read(DEVICE + CPUFREQ + "scaling_max_freq"));
		assertEquals("383.38 MHz", rate(a));
	}

	@Test
	public void bootReplaysSavedLimits() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the queued broadcast so the activity started by the receiver gets recorded.
		shadowOf(app.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BackgroundClocker.class.getName(), started.getComponent().getClassName());
		// The saved limits are written after the broadcast but before BackgroundClocker is built,
		// so it finds them when it is created.
		write(app.getFilesDir() + "/max_freq", "528000\n");
		write(app.getFilesDir() + "/min_freq", "245000\n");
		launch();
		Activity a = Robolectric.buildActivity(BackgroundClocker.class, started).setup().get();
		// The saved max is expected in acpu_clk exactly as stored, without scaling to Hz.
		assertEquals("528000\n", read(DEVICE + ACPU_CLK));
		assertEquals("528000\n", read(DEVICE + CPUFREQ + "scaling_max_freq"));
		assertEquals("245000\n", read(DEVICE + CPUFREQ + "scaling_min_freq"));
		assertTrue(a.isFinishing());
	}

	Activity launch() {
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(OpenOverclocker.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(OpenOverclocker.class, i).setup().get();
	}

	void click(Activity a, String max, String min) {
		((EditText) a.findViewById(R.id.EditText01)).setText(max);
		((EditText) a.findViewById(R.id.EditText02)).setText(min);
		a.findViewById(R.id.Button01).performClick();
	}

	String rate(Activity a) {
		return ((TextView) a.findViewById(R.id.TextView01)).getText().toString();
	}

	void cpuinfo(String bogomips) throws Exception {
		write(DEVICE + "/proc/cpuinfo", "Processor\t: ARMv6-compatible processor rev 2 (v6l)\nBogoMIPS\t: " + bogomips + "\n");
	}

	static void write(String path, String text) throws Exception {
		// Creates missing parent directories so seeding works on an empty DEVICE tree.
		new File(path).getParentFile().mkdirs();
		Files.writeString(new File(path).toPath(), text);
	}

	static String read(String path) throws Exception {
		return Files.readString(new File(path).toPath());
	}
}
