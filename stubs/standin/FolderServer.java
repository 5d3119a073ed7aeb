package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the picture site (Pics4Learning) and the media server, which this machine cannot
 * reach: a small HTTP server on loopback that serves the pictures of a folder it is given.
 * A request for the root with the parameter q answers the names of the files whose names hold q
 * (case ignored), one a line; any other path answers that file. Start it with
 * <code>java -cp target/classes standin.FolderServer FOLDER [PORT]</code> and point the programs
 * at the address it prints, e.g. <code>-Dt4l.pics4learning=http://127.0.0.1:PORT/</code>.
 */
public class FolderServer implements HttpHandler {

	private final File folder;

	public FolderServer(File folder) {
		this.folder = folder;
	}

	/** Starts a server for a folder on a loopback port (0 = any free one); returns its address. */
	public static String start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new FolderServer(folder));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
		byte[] body;
		int status = 200;
		if (path.equals("/")) {
			String raw = exchange.getRequestURI().getRawQuery();
			String q = raw != null && raw.startsWith("q=") ? URLDecoder.decode(raw.substring(2), "UTF-8") : "";
			StringBuffer list = new StringBuffer();
			String[] names = folder.list();
			java.util.Arrays.sort(names);
			for (int a = 0; a < names.length; a++) {
				if (new File(folder, names[a]).isFile() && names[a].toLowerCase().indexOf(q.toLowerCase()) != -1)
					list.append(names[a]).append('\n');
			}
			body = list.toString().getBytes("UTF-8");
		} else {
			File file = new File(folder, path.substring(1));
			if (file.isFile() && file.getParentFile().equals(folder)) {
				body = new byte[(int) file.length()];
				InputStream in = new FileInputStream(file);
				try {
					for (int n = 0; n < body.length;)
						n += in.read(body, n, body.length - n);
				} finally {
					in.close();
				}
			} else {
				status = 404;
				body = new byte[0];
			}
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(new File(args[0]).getAbsoluteFile(), args.length > 1 ? Integer.parseInt(args[1]) : 0));
	}
}
