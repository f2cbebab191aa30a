package com.ralmetia.common.utils.ftp;

/**
 * FTP 操作完成后的回调, 每次操作调用一次.
 */
public interface FtpCallback {

	/**
	 * @param success 是否成功
	 * @param e 失败时的异常, 成功时为 null
	 */
	void run(boolean success, Exception e);
}
