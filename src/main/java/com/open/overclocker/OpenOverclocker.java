/*
 * Screen for setting CPU frequency limits through root shell commands. onCreate makes sure the
 * data files exist, copies /proc/cpuinfo with root into the app's files and shows six of its
 * characters as the current clock. Pressing the button runs ApplyClock. It takes three characters
 * from each field, saves them to max_freq and min_freq and pushes them to cpufreq, or to a debugfs
 * clock file where cpufreq's scaling_max_freq is absent. It then waits a second and refreshes the
 * shown clock the same way. The saved files are what BackgroundClocker replays.
 */
package com.open.overclocker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileReader;
import java.util.TimerTask;

import system.CoreTask;

public class OpenOverclocker extends Activity {
    TextView clkrate;
	EditText max;
	EditText min;
    CoreTask coretask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // MODE_APPEND creates the files without emptying the saved max_freq and min_freq that
        // BackgroundClocker replays at boot. Failures are ignored.
        try {
    		openFileOutput("max_freq", Context.MODE_WORLD_READABLE | Context.MODE_APPEND).close();
    		openFileOutput("min_freq", Context.MODE_WORLD_READABLE | Context.MODE_APPEND).close();
    		// current is opened without MODE_APPEND, so it is emptied here before the root copy
    		// below refills it.
    		openFileOutput("current", Context.MODE_WORLD_READABLE).close();
    	} catch(Exception e){}
        findViewById(R.id.Button01).setOnClickListener(new ApplyClock());
        clkrate = findViewById(R.id.TextView01);
        max = findViewById(R.id.EditText01);
        min = findViewById(R.id.EditText02);
        coretask = new CoreTask();
        coretask.setPath(getApplicationContext().getFilesDir().getParent());
        // The root copy lands in the app's own files directory, where the FileReader below can
        // open it.
        coretask.runRootCommand("cat /proc/cpuinfo > /data/data/com.open.overclocker/files/current");
        char[] buf = new char[6];
        try {
			FileReader fr = new FileReader(getFilesDir().getAbsolutePath() + "/current");
	    	// The first 62 characters are read and dropped, and the next six become the MHz label;
	    	// an exception leaves the label unchanged.
	    	char[] buf2 = new char[62];
	        fr.read(buf2);
	        fr.read(buf, 0, 6);
	        fr.close();
	        String s = "" + buf[0] + buf[1] + buf[2] + buf[3] + buf[4] + buf[5];
	  	    clkrate.setText(s + " MHz");
		} catch (Exception e) {
		}
    }
    
    public class ApplyClock implements View.OnClickListener {
		public void onClick(View v) {
			char[] minfreq = new char[6];
			char[] maxfreq = new char[6];
    		// Prefilling with '0' pads each value to six digits, and only the first three typed
    		// characters are copied over. For example, typing 528 gives "528000", and typing 1200
    		// gives "120000".
    		minfreq[0] = '0';
    		minfreq[1] = '0';
    		minfreq[2] = '0';
    		minfreq[3] = '0';
    		minfreq[4] = '0';
    		minfreq[5] = '0';
    		maxfreq[0] = '0';
    		maxfreq[1] = '0';
    		maxfreq[2] = '0';
    		maxfreq[3] = '0';
    		maxfreq[4] = '0';
    		maxfreq[5] = '0';
    		max.getText().getChars(0, Math.min(3, max.length()), maxfreq, 0);
    		min.getText().getChars(0, Math.min(3, min.length()), minfreq, 0);
    		// Fewer than three chars are ignored.
    		// Min is checked only in the cpufreq branch, because the debugfs path writes max
    		// alone.
    		if(max.length() < 3 || !isDigits(maxfreq)){
    			return;
    		}
    		// Whether scaling_max_freq exists decides which interface gets the values.
    		File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
    		if(!file.exists()){
    			// Here "000" is appended, so 528 becomes "528000" and then 528000000 in max_freq.
    			coretask.runRootCommand("echo " + new String(maxfreq) + "000 > /data/data/com.open.overclocker/files/max_freq");
    			coretask.runRootCommand("busybox mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system ; mkdir /system/debugfs ; busybox mount /system/debugfs /system/debugfs -t debugfs ; busybox cat /data/data/com.open.overclocker/files/max_freq > /system/debugfs/clk_rate/acpu_clk");
    		} else {
    			if(min.length() < 3 || !isDigits(minfreq)){
    				return;
    			}
    			// Values are saved to the files first and then copied with cat, so the files
    			// always hold what was last applied.
    			coretask.runRootCommand("echo " + new String(maxfreq) + " > /data/data/com.open.overclocker/files/max_freq");
    			coretask.runRootCommand("echo " + new String(minfreq) + " > /data/data/com.open.overclocker/files/min_freq");
    			coretask.runRootCommand("cat /data/data/com.open.overclocker/files/max_freq > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
    			coretask.runRootCommand("cat /data/data/com.open.overclocker/files/min_freq > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
    		}
    		try {
    			// Pauses one second before cpuinfo is read again, blocking the thread that runs
    			// onClick meanwhile.
    			Thread.sleep(1000L);
    		} catch (InterruptedException e) {
    		}
    		coretask.runRootCommand("cat /proc/cpuinfo > /data/data/com.open.overclocker/files/current");
            char[] buf = new char[6];
            try {
    			FileReader fr = new FileReader(getFilesDir().getAbsolutePath() + "/current");
    	    	char[] buf2 = new char[62];
    	        fr.read(buf2);
    	        fr.read(buf, 0, 6);
    	        fr.close();
    	        String s = "" + buf[0] + buf[1] + buf[2] + buf[3] + buf[4] + buf[5];
    	  	    clkrate.setText(s + " MHz");
    		} catch (Exception e) {
    		}
		}

		/**
		 * True only if every one of the six characters is 0 to 9; the padding zeros always pass,
		 * so only the typed characters can fail.
		 */
		private boolean isDigits(char[] chars) {
			for (char c : chars) {
				if (c < '0' || c > '9') {
					return false;
				}
			}
			return true;
		}
    }
    public class RefreshRate extends TimerTask {
    	public RefreshRate(){}
		@Override
		public void run() {
		}
    }
}
