package com.ralmetia.core.service.ftp;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.ftp.FtpServerDao;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class FtpServerServiceImpl extends BaseService implements FtpServerService {

    @Autowired
    private FtpServerDao ftpServerDao;

    public Page qryFtpServerInfo(HttpServletRequest request) {
        return ftpServerDao.qryFtpServerInfo(request);
    }

    public void editFtpServerInfo(HttpServletRequest request) {
        ftpServerDao.editFtpServerInfo(request);
    }

    public void deleteFtpServerInfo(HttpServletRequest request) {
        ftpServerDao.deleteFtpServerInfo(request);
    }
}
