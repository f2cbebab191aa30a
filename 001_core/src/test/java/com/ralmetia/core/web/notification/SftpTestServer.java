package com.ralmetia.core.web.notification;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * An SFTP server (Apache MINA SSHD) on a free loopback port, serving the folder root, for the user
 * and password of the dictionary row notificationSftpProperties.
 */
final class SftpTestServer {

	static final String USER = "sftpuser";
	static final String PASSWORD = "sftpuser";

	private SftpTestServer() {
	}

	static SshServer start(Path root) throws IOException {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((username, password, session) -> USER.equals(username) && PASSWORD.equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
		sshd.start();
		return sshd;
	}
}
