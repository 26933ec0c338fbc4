package me.alvavex.highlight_library.update;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import me.alvavex.highlight_library.utils.Utils;

public class UpdateChecker {
	
	private final String baseUrl = System.getProperty("highlight.versions.url", "https://docs.example/document/versions/edit");
	private UpdateCheckerListener listener;
	private final int END_OF_CONNECTION = -1;
	private String pluginName;
	
	/**
	 * Constructs a new UpdateChecker object.
	 * 
	 * @param listener the {@link UpdateCheckerListener} class.
	 * @param pluginName the plugin name to check its version. 
	 */
	public UpdateChecker(UpdateCheckerListener listener, String pluginName) {
		this.listener = listener;
		this.pluginName = pluginName;
	}
	
	/**
	 * Checks the last version of that specific plugin.
	 * @see UpdateCheckerListener
	 */
	public void checkVersion() {
		try (BufferedReader reader = prepareConnection()) {
			String line;
			String version = null;
			while((line=reader.readLine())!=null) {
				if(line.contains(pluginName)) {
					// The page escapes quotes as HTML entities, so they are restored before
					// searching for the value's quote boundaries.
					line = line.replace("&quot;", "\"");
					// Skips the plugin name plus three characters, the closing quote, the colon and
					// the opening quote of a "name":"version" pair, so the value starts after them.
					version = line.substring(line.indexOf(pluginName) + pluginName.length() + 3);
					// Cuts at the next quote; if none follows, indexOf returns -1 and substring
					// throws, which lands in the generic catch that tells the version was not found.
					version = version.substring(0, version.indexOf("\""));
					break;
				}
			}
			if(version!=null) {
				// Strips non-ASCII characters that may surround the value in the page.
				version = version.replaceAll("[^\\p{ASCII}]", "");
				listener.onVersionFound(version);
			}
			else {
				System.err.println("Unable to check for new version (reason : version not found) ! Please report that to our discord support server : " + Utils.DISCORD_SUPPORT_SERVER);
				listener.onVersionNotFound();
			}
		}catch(IOException ex) {
			System.err.println("Unable to check for new version (reason : connection failure) ! Please report the following error to our discord support server : " + Utils.DISCORD_SUPPORT_SERVER);
			ex.printStackTrace();
			listener.onGoogleConnectionFailure();
		}catch(Exception ex) {
			System.err.println("Please, report the following error to our discord support server : " + Utils.DISCORD_SUPPORT_SERVER);
			ex.printStackTrace();
			listener.onVersionNotFound();
		}
	}
	
	/**
	 * Reads the update note for the given version from the update server.
	 * @param installedVersion the installed version to read its update note.
	 * @return a list containing all update note lines for the installed version.
	 */
	public List<String> readUpdateNote(String installedVersion){
		List<String> updateNote = new ArrayList<String>();
		try (Socket server = new Socket()) {
			server.connect(new InetSocketAddress(System.getProperty("highlight.update.host", "203.0.113.10"), Integer.getInteger("highlight.update.port", 58430)), 3000);
			DataInputStream reader = new DataInputStream(server.getInputStream());
			DataOutputStream writer = new DataOutputStream(server.getOutputStream());
			int lineLength;
			String request = pluginName + ":" + installedVersion;
			// The request is framed as an int length then its bytes; writeBytes keeps only the low
			// byte of each char, so the length matches only for single-byte characters.
			writer.writeInt(request.length());
			writer.writeBytes(request);
			// Each line is sent as an int length followed by that many bytes; a length of -1 ends
			// the note.
			while((lineLength = reader.readInt()) != END_OF_CONNECTION) {
				byte response[] = readResponseLine(reader, lineLength);
				String line = new String(response);
				updateNote.add(line);
			}
		}catch(IOException ex) {
			listener.onUpdateServerConnectionFailure();
		}
		return updateNote;
	}
	
	private byte[] readResponseLine(DataInputStream reader, int length) throws IOException {
		// Any other negative length is rejected rather than read.
		if(length < 0) {
			throw new IOException("Invalid line length : " + length);
		}
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		byte buffer[] = new byte[8192];
		int remaining = length;
		// read may return fewer bytes than asked, so this loops until the full length arrives and
		// fails on early end of stream.
		while(remaining > 0) {
			int read = reader.read(buffer, 0, Math.min(buffer.length, remaining));
			if(read == -1) {
				throw new EOFException();
			}
			line.write(buffer, 0, read);
			remaining -= read;
		}
		return line.toByteArray();
	}
	
	private BufferedReader prepareConnection() throws IOException {
		URL url = new URL(baseUrl);
		HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
		// Sends a browser user agent with the request.
		connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:54.0) Gecko/20100101 Firefox/74.0");
		return new BufferedReader(new InputStreamReader(connection.getInputStream()));
	}

}
