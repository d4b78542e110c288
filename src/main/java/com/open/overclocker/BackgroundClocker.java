/*
 * Reapplies the saved CPU frequency limits without leaving a screen up. It points a CoreTask at
 * the app's data directory and runs root shell commands. These copy the stored max_freq into a
 * debugfs clock file, then copy both stored limits into the cpu0 cpufreq scaling files, and the
 * activity finishes.
 */
package com.open.overclocker;

import android.app.Activity;
import android.os.Bundle;

import system.CoreTask;

public class BackgroundClocker extends Activity {
	CoreTask coretask;
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        coretask = new CoreTask();
        coretask.setPath(getApplicationContext().getFilesDir().getParent());
        // The debugfs write and the two cpufreq writes are all issued on each start, with no check
        // of which interface exists.
        coretask.runRootCommand("mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system ; mkdir /system/debugfs ; mount /system/debugfs /system/debugfs -t debugfs ; cat /data/data/com.open.overclocker/files/max_freq > /system/debugfs/clk_rate/acpu_clk");
        coretask.runRootCommand("cat /data/data/com.open.overclocker/files/max_freq > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
        coretask.runRootCommand("cat /data/data/com.open.overclocker/files/min_freq > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
        // Finishing right after the commands are issued means nothing stays on screen.
        finish();
	}
}
