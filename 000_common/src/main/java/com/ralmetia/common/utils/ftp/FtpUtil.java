/*
 * Runs FTP transfers with Apache commons-net and opens a fresh FTPClient for each operation.
 * connect logs in, switches to passive mode and binary type; the operation then changes directory,
 * transfers, and reports its outcome once through the callback. Upload, download-to-file and
 * delete share execute, which disconnects in a finally block. The streaming download instead hands
 * the open connection to the callback inside FtpInputStream, so closing that stream finishes the
 * transfer and disconnects. With async set, each operation runs on a new thread bound to the
 * current Shiro subject, and the callback runs on that thread.
 */
package com.ralmetia.common.utils.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.shiro.SecurityUtils;

/**
 * FTP 文件传输 (commons-net). 每次操作建立一个连接, 完成后调用一次回调.
 * 设置 async 后, 操作在新线程中执行 (带上当前登录用户), 回调在方法返回之后.
 */
public class FtpUtil {

	private String host;
	private int port;
	private String username;
	private String password;
	/** 上传与保存到本地文件的下载所用的远程目录 */
	private String remoteDir;
	private boolean async;

	public FtpUtil(String host, int port, String username, String password, String remoteDir) {
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.remoteDir = remoteDir;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	/**
	 * 上传文件到远程目录, 输入流由调用方关闭.
	 * @return 同步时为是否成功; 异步时为 true (已开始)
	 */
	public boolean upload(final InputStream is, final String remoteFileName, FtpCallback cb) {
		return execute(ftp -> {
			changeDir(ftp, remoteDir);
			check(ftp, ftp.storeFile(remoteFileName, is));
		}, cb);
	}

	/**
	 * 以流方式下载 remoteDir 下的文件; 流交给回调, 关闭流时结束传输并断开连接.
	 */
	public void download(final String fileName, final String remoteDir, final FtpIoCallback cb) {
		run(() -> {
			FTPClient ftp = new FTPClient();
			InputStream is = null;
			Exception error = null;
			try {
				connect(ftp);
				changeDir(ftp, remoteDir);
				InputStream data = ftp.retrieveFileStream(fileName);
				// retrieveFileStream gives null when the server refuses the transfer; check turns
				// that into an IOException carrying the server reply.
				check(ftp, data != null);
				is = new FtpInputStream(data, ftp);
			} catch (Exception e) {
				error = e;
				// The connection is closed here only on failure; on success it stays open inside
				// the stream until the callback closes it.
				disconnect(ftp);
			}
			cb.run(error == null, is, error);
		});
	}

	/**
	 * 下载远程目录下的文件, 保存到本地 saveFile.
	 */
	public void download(final String fileName, final File saveFile, FtpCallback cb) {
		execute(ftp -> {
			changeDir(ftp, remoteDir);
			try (OutputStream os = new FileOutputStream(saveFile)) {
				check(ftp, ftp.retrieveFile(fileName, os));
			}
		}, cb);
	}

	/**
	 * 删除 remoteDir 下的文件.
	 * @return 同步时为是否成功; 异步时为 true (已开始)
	 */
	public boolean delete(final String fileName, final String remoteDir, FtpCallback cb) {
		return execute(ftp -> {
			changeDir(ftp, remoteDir);
			check(ftp, ftp.deleteFile(fileName));
		}, cb);
	}

	private interface FtpWork {
		void run(FTPClient ftp) throws IOException;
	}

	private boolean execute(final FtpWork work, final FtpCallback cb) {
		// The one-element array lets the lambda write the outcome back; in synchronous mode run
		// finishes before the return, so the returned value is the real outcome.
		final boolean[] result = new boolean[] { true };
		run(() -> {
			FTPClient ftp = new FTPClient();
			Exception error = null;
			try {
				connect(ftp);
				work.run(ftp);
				ftp.logout();
			} catch (Exception e) {
				error = e;
			} finally {
				disconnect(ftp);
			}
			result[0] = error == null;
			cb.run(error == null, error);
		});
		return result[0];
	}

	/** 同步时直接执行; 异步时在新线程中执行, 线程带上当前 Shiro 用户 */
	private void run(Runnable task) {
		if (async) {
			// associateWith lets Shiro calls inside the task see the caller's subject; the thread
			// name carries host and port.
			new Thread(SecurityUtils.getSubject().associateWith(task), "ftp-" + host + ":" + port).start();
		} else {
			task.run();
		}
	}

	private void connect(FTPClient ftp) throws IOException {
		// The control encoding is set before connect so that file names with non-ASCII characters
		// are sent as UTF-8.
		ftp.setControlEncoding("UTF-8");
		ftp.connect(host, port);
		check(ftp, FTPReply.isPositiveCompletion(ftp.getReplyCode()));
		check(ftp, ftp.login(username, password));
		ftp.enterLocalPassiveMode();
		check(ftp, ftp.setFileType(FTP.BINARY_FILE_TYPE));
	}

	private static void changeDir(FTPClient ftp, String dir) throws IOException {
		if (dir != null && dir.length() > 0) {
			check(ftp, ftp.changeWorkingDirectory(dir));
		}
	}

	/** 命令失败时以服务器的应答作为异常信息 */
	private static void check(FTPClient ftp, boolean ok) throws IOException {
		if (!ok) {
			// The trimmed server reply becomes the message, so a failed delete reports the
			// server's own reason text.
			throw new IOException("FTP: " + ftp.getReplyString().trim());
		}
	}

	private static void disconnect(FTPClient ftp) {
		if (ftp.isConnected()) {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				// 连接已不可用
			}
		}
	}

	/** 下载流: 关闭时完成传输、退出并断开连接 */
	private static class FtpInputStream extends FilterInputStream {

		private final FTPClient ftp;

		FtpInputStream(InputStream in, FTPClient ftp) {
			super(in);
			this.ftp = ftp;
		}

		@Override
		public void close() throws IOException {
			try {
				super.close();
				// completePendingCommand reads the server's final reply for the transfer; it has
				// to come after the data stream is closed and before logout.
				ftp.completePendingCommand();
				ftp.logout();
			} finally {
				disconnect(ftp);
			}
		}
	}
}
