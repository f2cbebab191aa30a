package com.ralmetia.core.dao.ftp;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.ftp.FtpProcessLog;

/**
 * FtpUtil 操作对象
 */
public interface  FtpUtilDao extends Dao<FtpProcessLog>{

    
}
