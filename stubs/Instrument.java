// Stand-in for the measuring instrument, not a rebuild of it: it listens on 127.0.0.1:8802, accepts
// connections one after another until it is stopped, and prints each line it receives with the
// peer's address. It sends nothing back. Run it without a build: java stubs/Instrument.java
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Instrument {
	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(8802, 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("待機 " + server.getLocalSocketAddress());
			while (true) {
				try (Socket socket = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
					String line;
					while ((line = in.readLine()) != null) {
						System.out.println(socket.getRemoteSocketAddress() + " " + line);
					}
				}
			}
		}
	}
}
