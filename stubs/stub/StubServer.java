/*
 * Stand-in for the app's web server (Config.dionysos_baseUrl with TARGET_SERVER "DOS"): a small
 * HTTP server on loopback. It serves the files under its folder (dpay/mpsi_version.txt,
 * dpay/mpsi_v<ver>.apk, uploaded receipts) and takes the receipt upload that
 * BonaCommUtil.HttpFileUpload posts, storing it where BonaMmsUtil's returned URL points
 * (upload/invoice/<DATE>/<rest of the file name>). The other server stand-ins are mounted on it;
 * the VAN and KFTC stand-in (VanServer, TCP) starts and stops with it.
 * It runs on the host JVM (the start command and the tests), not on a device.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Binds the HTTP port on loopback when constructed, then start() starts it and only after that
 * opens the VanServer ports, so stop() may only follow start(): it needs van set, and it also
 * closes the VAN ports. A GET is answered with the bytes of the regular file under root at that
 * path, and a path that resolves outside root gives 404. An upload keeps the bytes from just after
 * the first blank line up to the last closing boundary, so only the first part's body is stored.
 */
public class StubServer {

	public static final int PORT = Integer.parseInt(System.getProperty("dos.port", "8090"));

	private final HttpServer http;
	private final File root;
	private VanServer van;

	private StubServer(File root) throws IOException {
		this.root = root;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveFile(exchange);
			}
		});
		http.createContext("/X-internet/xpt/fileUpload_xms.jsp", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				upload(exchange);
			}
		});
		http.createContext("/api/pki/liqr/", new PgServer(root));
		http.createContext("/fsp/", new FspServer());
	}

	/** Starts the server on 127.0.0.1:PORT over the folder root. */
	public static StubServer start(File root) throws IOException {
		StubServer server = new StubServer(root);
		server.http.start();
		server.van = VanServer.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		try {
			van.stop();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public VanServer van() {
		return van;
	}

	public File getRoot() {
		return root;
	}

	/** Mounts another stand-in under path. */
	public void handle(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath().substring(1));
		if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		reply(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	/** One multipart part "uploadedfile"; the file name "<DATE>_<rest>" goes to upload/invoice/<DATE>/<rest>. */
	private void upload(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		int nameAt = text.indexOf("filename=\"");
		int headerEnd = text.indexOf("\r\n\r\n");
		if (contentType == null || !contentType.contains("boundary=") || nameAt < 0 || headerEnd < 0) {
			reply(exchange, 400, "bad upload".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		String fileName = text.substring(nameAt + 10, text.indexOf('"', nameAt + 10));
		int end = text.lastIndexOf("\r\n--" + boundary + "--");
		File target = new File(root, "upload/invoice/" + new File(fileName).getName().replaceFirst("_", "/"));
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), java.util.Arrays.copyOfRange(body, headerEnd + 4, end));
		reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
