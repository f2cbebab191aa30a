/*
 * Contract for querying, editing and deleting FTP server records, each driven by HTTP request
 * parameters.
 */
package com.ralmetia.core.service.ftp;

import com.ralmetia.common.entity.Page;

import javax.servlet.http.HttpServletRequest;

public interface FtpServerService {
    Page qryFtpServerInfo(HttpServletRequest request);
    void editFtpServerInfo(HttpServletRequest request);
    void deleteFtpServerInfo(HttpServletRequest request);
}
