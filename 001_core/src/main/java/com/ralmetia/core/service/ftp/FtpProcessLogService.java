/*
 * Contract for paging FTP process log records from request parameters.
 */
package com.ralmetia.core.service.ftp;

import com.ralmetia.common.entity.Page;

import javax.servlet.http.HttpServletRequest;

public interface FtpProcessLogService {
    public Page qryFtpProcessLog(HttpServletRequest request);
}
