import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a process's output stream to standard output until the stream ends.
 */
public class PipeThread extends Thread {
	InputStream in;

	public PipeThread(InputStream in) {
		this.in = in;
	}

	public void run() {
		byte[] buffer = new byte[1024];
		try {
			int n;
			while ((n = in.read(buffer)) > 0) {
				System.out.write(buffer, 0, n);
				System.out.flush();
			}
		}
		catch (IOException exc) {
		}
	}
}
