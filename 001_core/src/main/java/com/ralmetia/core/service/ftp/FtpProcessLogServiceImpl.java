/*
 * Delegates FTP process log paging to the DAO, which reads the query from the HTTP request.
 */
package com.ralmetia.core.service.ftp;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.ftp.FtpProcessLogDao;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FtpProcessLogServiceImpl extends BaseService implements FtpProcessLogService {

    @Autowired
    private FtpProcessLogDao ftpProcessLogDao;

    /**
     * Returns the DAO's page unchanged, adding no logic of its own.
     */
    public Page qryFtpProcessLog(HttpServletRequest request) {
        return ftpProcessLogDao.qryFtpProcessLog(request);
    }
}
