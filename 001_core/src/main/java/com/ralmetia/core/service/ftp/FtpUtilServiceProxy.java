package com.ralmetia.core.service.ftp;

import com.ralmetia.common.utils.CommonUtil;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.common.utils.ftp.FtpCallback;
import com.ralmetia.common.utils.ftp.FtpIoCallback;
import com.ralmetia.common.utils.ftp.FtpUtil;
import com.ralmetia.core.entity.ftp.FtpProcessLog;
import com.ralmetia.core.entity.ftp.FtpServerInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Wraps FtpUtil so that every upload, download and delete records an FtpProcessLog before the
 * caller's callback runs. Overloads without serialId generate a fresh 32-character GUID as the log
 * serial.
 */
@Component
public class FtpUtilServiceProxy {

    @Autowired
    private FtpUtilService service;

    /**
     * 上传文件到FTP
     * @param serialId 日志流水号
     * @param info FTP服务器信息
     * @param is 文件输入流
     * @param fileName 原始文件名（用于记录日志）
     * @param fileNameExt 文件名
     * @param clientIp 客户端IP
     * @param async 是否异步
     * @param callback 上传完成的回调
     * @return 是否成功
     */
    public boolean upload(final String serialId, final FtpServerInfo info, final InputStream is, final String fileName, final String fileNameExt, final String clientIp, boolean async, final FtpProcessCallback callback) {
        // Taken before the FtpUtil is created, so the logged duration includes setup; for example,
        // a start at 0 ms and an end at 350 ms logs 350.
        final Calendar start = Calendar.getInstance();
        final FtpUtil util = info.createFtpUtil();
        // The returned boolean is whatever FtpUtil reports; with async set, the callback may run
        // after this method returns.
        util.setAsync(async);
        return util.upload(is, fileNameExt, new FtpCallback() {

            @Override
            public void run(boolean success, Exception e) {
                Calendar end = Calendar.getInstance();
                // Operation type 1 marks uploads, 2 downloads and 3 deletes. Status is 1 on
                // success and 0 on failure, and the stack trace is stored only on failure,
                // otherwise an empty string.
                FtpProcessLog log = new FtpProcessLog(serialId, info.getServerName(), fileName, fileNameExt,
                                                      DateUtil.getDate(start.getTime(), DateUtil.fullPattern), DateUtil.getDate(end.getTime(), DateUtil.fullPattern),
                                                      CommonUtil.getUser().getUserName(), 1, success ? 1 : 0, end.getTimeInMillis() - start.getTimeInMillis(), clientIp,
                                                      success ? "" : ExceptionUtils.getStackTrace(e));
                // The log is saved before the caller is notified, so the callback gets a persisted
                // entry. If saving throws, the callback is not called.
                service.logProcessLog(log);
                // A null callback is allowed; only the log is written.
                if (callback != null) callback.run(success, e, log);
            }
        });
    }

    /**
     * 上传文件到FTP
     * @param info FTP服务器信息
     * @param is 文件输入流
     * @param fileName 原始文件名（用于记录日志）
     * @param fileNameExt 文件名
     * @param clientIp 客户端IP
     * @param async 是否异步
     * @param callback 上传完成的回调
     * @return 是否成功
     */
    public boolean upload(FtpServerInfo info, InputStream is, String fileName, String fileNameExt, String clientIp, boolean async, FtpProcessCallback callback) {
        // Each call gets a new serial id, so separate calls never share a log serial.
        return upload(new RandomGUID().getUUID32(), info, is, fileName, fileNameExt, clientIp, async, callback);
    }

    /**
     * 从FTP下载文件
     * @param serialId 日志流水号
     * @param info FTP服务器信息
     * @param fileName 原始文件名
     * @param clientIp 客户端IP
     * @param callback 下载完成的回调，其中将包含文件输入流
     */
    public void download(final String serialId, final FtpServerInfo info, final String fileName, final String clientIp, final FtpIoCallback callback) {
        final Calendar start = Calendar.getInstance();
        FtpUtil util = info.createFtpUtil();
        // No setAsync call here, so FtpUtil's default mode applies. The remote directory comes
        // from info.getFilePath().
        util.download(fileName, info.getFilePath(), new FtpIoCallback() {

            @Override
            public void run(boolean success, InputStream is, Exception e) {
                Calendar end = Calendar.getInstance();
                // The file name is logged as both the original and the stored name.
                FtpProcessLog log = new FtpProcessLog(serialId, info.getServerName(), fileName, fileName,
                                                      DateUtil.getDate(start.getTime(), DateUtil.fullPattern), DateUtil.getDate(end.getTime(), DateUtil.fullPattern),
                                                      CommonUtil.getUser().getUserName(), 2, success ? 1 : 0, end.getTimeInMillis() - start.getTimeInMillis(), clientIp,
                                                      success ? "" : ExceptionUtils.getStackTrace(e));
                service.logProcessLog(log);
                // The stream is passed on unchanged and is not closed here; the callback must
                // close it.
                if (callback != null) callback.run(success, is, e);
            }
        });
    }

    /**
     * 从FTP下载文件
     * @param info FTP服务器信息
     * @param fileName 原始文件名
     * @param clientIp 客户端IP
     * @param callback 下载完成的回调，其中将包含文件输入流
     */
    public void download(FtpServerInfo info, String fileName, String clientIp, FtpIoCallback callback) {
        download(new RandomGUID().getUUID32(), info, fileName, clientIp, callback);
    }

    /**
     * 从FTP下载文件
     * @param serialId 日志流水号
     * @param info FTP服务器信息
     * @param fileName 原始文件名
     * @param saveFile 文件保存位置
     * @param clientIp 客户端IP
     * @param async 是否异步
     * @param callback 下载完成的回调
     */
    public void download(final String serialId, final FtpServerInfo info, final String fileName, final File saveFile, final String clientIp, boolean async, final FtpProcessCallback callback) {
        final Calendar start = Calendar.getInstance();
        FtpUtil util = info.createFtpUtil();
        util.setAsync(async);
        // Saves to the local saveFile; unlike the stream variant, no remote directory is passed.
        util.download(fileName, saveFile, new FtpCallback() {

            @Override
            public void run(boolean success, Exception e) {
                Calendar end = Calendar.getInstance();
                FtpProcessLog log = new FtpProcessLog(serialId, info.getServerName(), fileName, fileName,
                                                      DateUtil.getDate(start.getTime(), DateUtil.fullPattern), DateUtil.getDate(end.getTime(), DateUtil.fullPattern),
                                                      CommonUtil.getUser().getUserName(), 2, success ? 1 : 0, end.getTimeInMillis() - start.getTimeInMillis(), clientIp,
                                                      success ? "" : ExceptionUtils.getStackTrace(e));
                service.logProcessLog(log);
                if (callback != null) callback.run(success, e, log);
            }
        });
    }

    /**
     * 从FTP下载文件
     * @param info FTP服务器信息
     * @param fileName 原始文件名
     * @param saveFile 文件保存位置
     * @param clientIp 客户端IP
     * @param async 是否异步
     * @param callback 下载完成的回调
     */
    public void download(FtpServerInfo info, String fileName, File saveFile, String clientIp, boolean async, FtpProcessCallback callback) {
        download(new RandomGUID().getUUID32(), info, fileName, saveFile, clientIp, async, callback);
    }

    /**
     * 从FTP删除文件
     * @param serialId 日志流水号
     * @param info FTP服务器信息
     * @param fileName 原始文件名
     * @param clientIp 客户端IP
     * @param async 是否异步
     * @param callback 删除完成的回调
     * @return 是否成功
     */
    public boolean delete(final String serialId, final FtpServerInfo info, final String fileName, final String clientIp, boolean async, final FtpProcessCallback callback) {
        final Calendar start = Calendar.getInstance();
        FtpUtil util = info.createFtpUtil();
        util.setAsync(async);
        // The remote directory comes from info.getFilePath(), as in the stream download.
        return util.delete(fileName, info.getFilePath(), new FtpCallback() {

            @Override
            public void run(boolean success, Exception e) {
                Calendar end = Calendar.getInstance();
                FtpProcessLog log = new FtpProcessLog(serialId, info.getServerName(), fileName, fileName,
                                                      DateUtil.getDate(start.getTime(), DateUtil.fullPattern), DateUtil.getDate(end.getTime(), DateUtil.fullPattern),
                                                      CommonUtil.getUser().getUserName(), 3, success ? 1 : 0, end.getTimeInMillis() - start.getTimeInMillis(), clientIp,
                                                      success ? "" : ExceptionUtils.getStackTrace(e));
                service.logProcessLog(log);
                if (callback != null) callback.run(success, e, log);
            }
        });
    }

    /**
     * 从FTP删除文件
     * @param info FTP服务器信息
     * @param fileName 原始文件名
     * @param clientIp 客户端IP
     * @param async 是否异步
     * @param callback 删除完成的回调
     * @return 是否成功
     */
    public boolean delete(FtpServerInfo info, String fileName, String clientIp, boolean async, FtpProcessCallback callback) {
        return delete(new RandomGUID().getUUID32(), info, fileName, clientIp, async, callback);
    }
}
