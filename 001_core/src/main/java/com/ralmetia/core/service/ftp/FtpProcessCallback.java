/*
 * Receives an FTP operation's outcome, its exception and its log record.
 */
package com.ralmetia.core.service.ftp;

import com.ralmetia.core.entity.ftp.FtpProcessLog;

public interface FtpProcessCallback {
    void run(boolean success, Exception e,FtpProcessLog ftpProcessLog);
}
