package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

// Every test sets the IP field to 127.0.0.1 before a click: no test connects anywhere else.
public class JavaSample1Test {
	static JavaSample1 frame;

	@BeforeClass
	public static void start() throws Exception {
		// invokeAndWait returns only after main has run on the event thread, so the frame already
		// exists when the scan below runs.
		SwingUtilities.invokeAndWait(() -> JavaSample1.main(new String[0]));
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JavaSample1) {
				frame = (JavaSample1) f;
			}
		}
	}

	@Test
	public void mainOpensTheWindow() {
		assertNotNull(frame);
		assertTrue(frame.isVisible());
		assertEquals("8847 通信", frame.getTitle());
	}

	@Test
	public void startSendsStart() throws Exception {
		assertEquals(":START", click(frame.b_start));
		assertTrue(frame.t_message.getText().endsWith("測定開始\n接続終了 \n"));
	}

	@Test
	public void stopSendsAbort() throws Exception {
		assertEquals(":ABORT", click(frame.b_stop));
		assertTrue(frame.t_message.getText().endsWith("停止\n接続終了 \n"));
	}

	@Test
	public void emptyHostWarnsAndFailedConnectionErrs() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.t_host.setText(""));
		String log = frame.t_message.getText();
		assertEquals("ホスト名を入力して下さい。", dialogOf(frame.b_start));
		assertEquals(log, frame.t_message.getText());

		// Nothing listens on 8802 here.
		SwingUtilities.invokeAndWait(() -> frame.t_host.setText("127.0.0.1"));
		assertEquals("接続できませんでした。\n通信設定を確認してください。", dialogOf(frame.b_start));
		assertFalse(frame.t_message.getText().substring(log.length()).contains("接続終了"));
	}

	// Clicks the button with an instrument listening on 127.0.0.1:8802 and returns the line it got.
	private static String click(JButton button) throws Exception {
		// The socket is bound before the click, so the button's connection waits in the backlog of
		// 1 until accept takes it.
		try (ServerSocket server = new ServerSocket(8802, 1, InetAddress.getByName("127.0.0.1"))) {
			SwingUtilities.invokeAndWait(() -> {
				frame.t_host.setText("127.0.0.1");
				button.doClick();
			});
			try (Socket socket = server.accept()) {
				// readLine returns the first line sent without its terminator, or null if the peer
				// closes without sending one.
				return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
			}
		}
	}

	// Clicks the button, closes the modal dialog it opens and returns the dialog's message.
	private static String dialogOf(JButton button) throws Exception {
		// invokeLater, not invokeAndWait, because the modal dialog would block the event thread
		// until disposed.
		SwingUtilities.invokeLater(button::doClick);
		// Polls at most 500 times with 20 ms sleeps, so about 10 seconds, before failing.
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Relies on the option pane being the dialog's first content component.
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(w::dispose);
					// Waits until the click has ended.
					SwingUtilities.invokeAndWait(() -> {});
					return (String) pane.getMessage();
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog");
	}
}
