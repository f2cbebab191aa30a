package com.ralmetia.core.service.ftp;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.ftp.FtpUtilDao;
import com.ralmetia.core.entity.ftp.FtpProcessLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Persists FTP process logs written by FtpUtilServiceProxy after each upload, download or delete.
 */
@Component
@Transactional(readOnly = true)
public class FtpUtilService extends BaseService {

    @Autowired
    private FtpUtilDao ftpUtilDao;

    @Transactional
    public void logProcessLog(FtpProcessLog log) {
        ftpUtilDao.save(log);
    }

}
