/*
 * Swing window that sends one text command line over a new TCP connection per click and logs each
 * step. The constructor builds a four-row GridBagLayout form (host and port fields, a two-button
 * row, a log area). Each button calls do_Action, which reads the host field and the fixed port,
 * connects, sends the command, closes, and appends progress to the log. Nothing carries over
 * between clicks except the field contents and the log text.
 */
package test;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.security.AccessControlException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class JavaSample1 extends JFrame {
	private static final long serialVersionUID = 1L;

	// 接続ポート番号
	final String Port = "8802";
	/**
	 * Only seeds the host field; do_Action reads the field, and its local variable shadows this
	 * name.
	 */
	private String host = "192.168.0.2";

	// 画面定義
	JPanel Center = new JPanel();
	JPanel mid = new JPanel();
	JLabel l_host = new JLabel("IPアドレス");
	JLabel l_port = new JLabel("ポート番号");
	JTextField t_host = new JTextField();
	JTextField t_port = new JTextField();
	JTextArea t_message = new JTextArea(5, 10);
	JScrollPane scr_pane = new JScrollPane(t_message);
	JButton b_start = new JButton("測定");
	JButton b_stop = new JButton("停止");

	public static void main(String[] args) {
		// フレームの大きさ、クローズ操作を設定
		JavaSample1 test1 = new JavaSample1("8847 通信");
		test1.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		test1.setSize(250, 320);
		// ウィンドウ生成位置の指定
		test1.setLocationRelativeTo(null);
		test1.setVisible(true);
	}

	public JavaSample1(String title) {
		this.setTitle(title);

		this.Center.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		int n = 5;
		int m = 10;

		// One gbc is reused for every cell, so any value not reset
		// carries over to the next add.
		gbc.fill = GridBagConstraints.BOTH;
		// Pads every cell by 5 pixels above and below and 10 to the left and right.
		gbc.insets = new Insets(n, m, n, m);

		// 1.ラベル　IPアドレス
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Extra width splits 0.2 to 0.8 between the label and field columns; the row weights 1.5,
		// 1.5, 1.0 and 7.0 sum to 11, so the log row takes 7/11 of extra height.
		gbc.weightx = 0.2D;
		gbc.weighty = 1.5D;
		this.Center.add(this.l_host, gbc);

		// 2.ラベル　ポート番号
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.2D;
		gbc.weighty = 1.5D;
		this.Center.add(this.l_port, gbc);

		// 3.IPアドレス入力
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.8D;
		gbc.weighty = 1.5D;
		this.Center.add(this.t_host, gbc);
		this.t_host.setText(this.host);

		// 4.ポート番号入力
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.8D;
		gbc.weighty = 1.5D;
		this.Center.add(this.t_port, gbc);
		this.t_port.setText(this.Port);
		this.t_port.setEditable(false);

		// 5．測定・停止
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weighty = 1.0D;
		// Spans both columns; weightx stays 0.8 from the host field.
		gbc.gridwidth = 2;
		this.Center.add(this.mid, gbc);
		GridLayout layout_mid = new GridLayout(1, 2);
		layout_mid.setHgap(m);
		this.mid.setLayout(layout_mid);
		this.mid.add(this.b_start);
		this.mid.add(this.b_stop);

		// 6．ログメッセージ表示エリア
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weighty = 7.0D;
		gbc.gridwidth = 2;
		this.Center.add(this.scr_pane, gbc);
		this.t_message.setEditable(false);
		this.t_message.setLineWrap(true);

		this.add(this.Center);

		// ボタン「測定」クリック時
		this.b_start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JavaSample1.this.do_Action(":START");
			}
		});
		// ボタン「停止」クリック時
		this.b_stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JavaSample1.this.do_Action(":ABORT");
			}
		});
	}

	/**
	 * 通信処理（測定、停止）
	 * 
	 * @param message 送信するコマンド（":START" または ":ABORT"）
	 */
	private void do_Action(String message) {
		Socket socket = null;

		try {
			String host = this.t_host.getText();
			// Only an exactly empty string is rejected here; whitespace-only text goes on to the
			// Socket constructor.
			if (host.equals("")) {
				// エラーメッセージ表示
				JOptionPane.showMessageDialog(this, "ホスト名を入力して下さい。", "Warning", JOptionPane.WARNING_MESSAGE);
				// The finally block still runs, but socket is null, so nothing is closed or
				// logged.
				return;
			}
			socket = new Socket(host, Integer.parseInt(this.Port));
			t_message.append("\n接続 " + socket.getRemoteSocketAddress() + "\n");

			// Autoflush makes println push the command out immediately.
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);

			out.println(message);
			// Any command other than ":START" is logged as a stop.
			if (message.equals(":START")) {
				t_message.append("測定開始\n");
			}
			else {
				t_message.append("停止\n");
			}

			// Closing this writer also closes the socket's stream and socket, before the finally
			// block closes the socket again.
			out.close();
		} catch (AccessControlException e) {
			JOptionPane.showMessageDialog(this, "接続できませんでした。\n通信設定を確認してください。", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (ConnectException e) {
			JOptionPane.showMessageDialog(this, "接続できませんでした。\n通信設定を確認してください。", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "接続できませんでした。\n通信設定を確認してください。", "Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			// Non-null only after a successful connect, so the end-of-connection log line appears
			// only for real connections.
			if (socket != null) {
				try {
					socket.close();
					t_message.append("接続終了 \n");
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this, "切断されました。\n通信設定を確認してください。", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
