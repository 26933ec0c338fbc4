// Stand-in of the update checker's two servers, not the real ones, on this machine: an HTTPS page
// that lists the latest version of each plug-in (versions.html), and the update server that answers
// with the update note of a version (notes/<Name>-<version>.txt) over a plain socket.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class UpdateServers {
	
	private static final char[] PASSWORD = "changeit".toCharArray();
	
	public static void main(String[] args) throws Exception {
		int[] ports = start(new File("stubs"), 8443, 58430);
		System.out.println("Versions page on https://localhost:" + ports[0] + "/versions, update server on localhost:" + ports[1]);
	}
	
	/**
	 * Serves the files of folder on the two ports (0 for any free one) and returns the ports.
	 */
	public static int[] start(final File folder, int pagePort, int notePort) throws Exception {
		File keyStore = new File(folder, "standin.p12");
		if(!keyStore.exists()) {
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keyStore.getPath(), "-storepass", "changeit",
					"-alias", "standin", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650").inheritIO().start().waitFor();
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(keyStore), PASSWORD);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		
		HttpsServer page = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pagePort), 0);
		page.setHttpsConfigurator(new HttpsConfigurator(context));
		page.createContext("/versions", exchange -> {
			byte[] body = Files.readAllBytes(new File(folder, "versions.html").toPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		
		final ServerSocket notes = new ServerSocket(notePort, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while(true) {
				try(Socket client = notes.accept()) {
					// Request: an int length, then "Name:version"
					DataInputStream reader = new DataInputStream(client.getInputStream());
					byte[] request = new byte[reader.readInt()];
					reader.readFully(request);
					File note = new File(folder, "notes/" + new String(request, "UTF-8").replace(':', '-') + ".txt");
					// Response: each line as an int length then its bytes, then -1
					DataOutputStream writer = new DataOutputStream(client.getOutputStream());
					if(note.exists()) {
						for(String line : Files.readAllLines(note.toPath())) {
							byte[] bytes = line.getBytes("UTF-8");
							writer.writeInt(bytes.length);
							writer.write(bytes);
						}
					}
					writer.writeInt(-1);
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return new int[] {page.getAddress().getPort(), notes.getLocalPort()};
	}
}
