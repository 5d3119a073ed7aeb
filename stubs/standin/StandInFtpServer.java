package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.mockftpserver.core.socket.ServerSocketFactory;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.FileSystemEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Stand-in for a web host's FTP server, for machines without one (see README): MockFtpServer's
 * FTP server on the loopback address only, with one user "publisher" (password "publisher")
 * whose files are kept in memory under "/". Started on its own it prints its port and copies
 * what it has received into a folder every second, so a published site can be looked at.
 * Use: java -cp ... standin.StandInFtpServer PORT FOLDER (port 0: any free one)
 */
public class StandInFtpServer
{
	public static final String USER = "publisher";

	/**
	 * Starts a server on the loopback address and the port (0: any free one); its
	 * getServerControlPort() tells the port taken.
	 */
	public static FakeFtpServer start(int port)
	{
		FakeFtpServer server = new FakeFtpServer() {
			{
				serverSocketFactory = new ServerSocketFactory() {
					public ServerSocket createServerSocket(int p) throws IOException {
						return new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
					}
				};
			}
		};
		server.setServerControlPort(port);
		FileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/"));
		server.setFileSystem(files);
		server.addUserAccount(new UserAccount(USER, USER, "/"));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		FakeFtpServer server = start(Integer.parseInt(args[0]));
		while (!server.isStarted())
			Thread.sleep(50);
		System.out.println("FTP server on " + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getServerControlPort());
		while (true) {
			copy(server.getFileSystem(), "/", new File(args[1]));
			Thread.sleep(1000);
		}
	}

	/** Copies the files under the path into the folder, keeping their folders. */
	static void copy(FileSystem files, String path, File folder) throws IOException
	{
		folder.mkdirs();
		List entries = files.listFiles(path);
		for (int i = 0; i < entries.size(); i++) {
			FileSystemEntry entry = (FileSystemEntry) entries.get(i);
			File f = new File(folder, entry.getName());
			if (entry.isDirectory()) {
				copy(files, entry.getPath(), f);
				continue;
			}
			InputStream in = ((FileEntry) entry).createInputStream();
			OutputStream out = new FileOutputStream(f);
			byte[] b = new byte[8192];
			for (int n = in.read(b); n > 0; n = in.read(b))
				out.write(b, 0, n);
			out.close();
			in.close();
		}
	}
}
