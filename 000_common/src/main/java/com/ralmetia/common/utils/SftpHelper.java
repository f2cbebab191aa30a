/*
 * Wraps JSch to upload, delete and download files over SFTP in the configured directory. A caller
 * first calls connectServer to get a channel and passes it to exactly one operation. That
 * operation disconnects both the channel and its session in a finally block, so a channel cannot
 * serve a second call. Failures surface as IllegalStateException, or as IOException for downloads,
 * with the JSch exception as the cause.
 */
package com.ralmetia.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * SFTP 文件操作 (JSch), 文件都在 dir 目录下.
 * 调用方不关闭连接: upload、delete、downFile 结束时各自断开 connectServer 打开的会话.
 */
public class SftpHelper {

	private String username;
	private String password;
	private String host;
	private int port;
	private String dir;

	public SftpHelper(String username, String password, String host, int port, String dir) {
		this.username = username;
		this.password = password;
		this.host = host;
		this.port = port;
		this.dir = dir;
	}

	/**
	 * 打开 SSH 会话与 sftp 通道, 并进入 dir 目录.
	 */
	public ChannelSftp connectServer() {
		Session session = null;
		try {
			session = new JSch().getSession(username, host, port);
			session.setPassword(password);
			Properties config = new Properties();
			config.put("StrictHostKeyChecking", "no");
			session.setConfig(config);
			session.connect();
			ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect();
			if (dir != null && dir.length() > 0) {
				sftp.cd(dir);
			}
			return sftp;
		} catch (JSchException e) {
			// A JSch failure can happen before the session exists or after it is half-open, so it
			// is closed only when present; the caller never receives a channel to clean up.
			if (session != null) {
				session.disconnect();
			}
			throw new IllegalStateException("连接SFTP服务器失败: " + host + ":" + port, e);
		} catch (SftpException e) {
			// A failed cd happens after the session connected, so the session is non-null here and
			// must be closed because no channel is returned.
			session.disconnect();
			throw new IllegalStateException("SFTP目录不可用: " + dir, e);
		}
	}

	/**
	 * 上传 in 的内容为 fileName.
	 */
	public void upload(String fileName, InputStream in, ChannelSftp sftp) {
		try {
			sftp.put(in, fileName);
		} catch (SftpException e) {
			throw new IllegalStateException("上传文件失败: " + fileName, e);
		} finally {
			disconnect(sftp);
		}
	}

	public void delete(String fileName, ChannelSftp sftp) {
		try {
			sftp.rm(fileName);
		} catch (SftpException e) {
			throw new IllegalStateException("删除文件失败: " + fileName, e);
		} finally {
			disconnect(sftp);
		}
	}

	/**
	 * 整个文件读入内存后断开连接, 返回的流不占用连接.
	 */
	public InputStream downFile(String fileName, ChannelSftp sftp) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is buffered in memory before the finally block disconnects, so a
			// download costs its full size in heap.
			sftp.get(fileName, out);
			return new ByteArrayInputStream(out.toByteArray());
		} catch (SftpException e) {
			throw new IOException("下载文件失败: " + fileName, e);
		} finally {
			disconnect(sftp);
		}
	}

	private void disconnect(ChannelSftp sftp) {
		Session session = null;
		try {
			// The session is fetched while the channel is still open, so it can be closed after
			// the channel itself is disconnected.
			session = sftp.getSession();
		} catch (JSchException e) {
			// 通道未连接时取不到会话
		}
		sftp.disconnect();
		if (session != null) {
			session.disconnect();
		}
	}
}
