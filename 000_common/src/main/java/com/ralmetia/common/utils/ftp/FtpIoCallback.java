package com.ralmetia.common.utils.ftp;

import java.io.InputStream;

/**
 * 以流方式下载完成后的回调. 成功时 is 为打开的文件流, 由回调负责关闭; 关闭时释放 FTP 连接.
 */
public interface FtpIoCallback {

	/**
	 * @param success 是否成功
	 * @param is 文件输入流, 失败时为 null
	 * @param e 失败时的异常, 成功时为 null
	 */
	void run(boolean success, InputStream is, Exception e);
}
