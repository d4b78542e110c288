package system;

import java.io.File;

/**
 * Runs shell command lines as root through su, in the app's data directory.
 */
public class CoreTask {
	String path;

	public void setPath(String path) {
		this.path = path;
	}

	public void runRootCommand(String command) {
		try {
			new ProcessBuilder("su", "-c", command).directory(new File(path)).start().waitFor();
		} catch (Exception e) {
		}
	}
}
