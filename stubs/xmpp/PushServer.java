// Stand-in for the XMPP push server (not rebuilt): signs each client in anonymously on loopback
// and pushes each line typed on standard input to every client as a message.
// Run: java stubs/xmpp/PushServer.java PORT
package xmpp;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.net.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.*;

public class PushServer extends Thread {
	private static final String STREAM = "<stream:stream[^>]*to=['\"]([^'\"]*)[^>]*>";
	private static final String HEADER = "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='push' version='1.0'><stream:features>";
	private final ServerSocket server;
	private final List<PrintWriter> clients = new CopyOnWriteArrayList<>();

	public PushServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
		start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Sends the line to every connected client and returns how many got it. */
	public int push(String line) {
		clients.forEach(client -> client.println("<message><body>" + line.replace("&", "&amp;").replace("<", "&lt;") + "</body></message>"));
		clients.removeIf(PrintWriter::checkError);
		return clients.size();
	}

	private void serve(Socket socket) {
		try (Reader in = new InputStreamReader(socket.getInputStream(), UTF_8);
				PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), UTF_8), true)) {
			String domain = read(in, STREAM).group(1);
			out.println(HEADER + "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>ANONYMOUS</mechanism></mechanisms></stream:features>");
			read(in, "</auth>");
			out.println("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
			read(in, STREAM);
			out.println(HEADER + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></stream:features>");
			Matcher bind = read(in, "id=['\"]([^'\"]*)[\\s\\S]*<resource>([^<]*)[\\s\\S]*</iq>");
			String jid = "anonymous@" + domain + "/" + bind.group(2);
			out.println("<iq type='result' id='" + bind.group(1) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + jid + "</jid></bind></iq>");
			System.out.println("connected: " + jid);
			clients.add(out);
			// Everything the client sends after bind is read and discarded, so no stanza is ever
			// answered, whereas an XMPP server must reply to each iq request.
			while (in.read() >= 0) {
			}
		} catch (IOException e) {
			System.out.println("client failed: " + e);
		}
	}

	private static Matcher read(Reader in, String regex) throws IOException {
		StringBuilder text = new StringBuilder();
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (!matcher.reset().find()) {
			int c = in.read();
			if (c < 0) {
				throw new EOFException("stream closed");
			}
			text.append((char) c);
		}
		return matcher;
	}

	public static void main(String[] args) throws IOException {
		PushServer pushServer = new PushServer(Integer.parseInt(args[0]));
		BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, UTF_8));
		for (String line; (line = lines.readLine()) != null;) {
			System.out.println("pushed to " + pushServer.push(line) + " client(s)");
		}
	}
}
