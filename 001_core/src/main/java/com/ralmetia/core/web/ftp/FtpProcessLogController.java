/*
 * Handles the FTP process log query. The service builds a Page from the raw request, and the
 * controller records a success or failure result through the inherited result helpers. It then
 * writes that result back as UTF-8 JSON.
 */
package com.ralmetia.core.web.ftp;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.service.ftp.FtpProcessLogService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/FtpProcessLogController")
public class FtpProcessLogController extends BaseController {

    @Autowired
    private FtpProcessLogService ftpProcessLogService;
    private static final String CONTENT_TYPE_JSON = "application/json;charset=UTF-8";

    @RequestMapping("qryFtpProcessLog")
    public void qryFtpProcessLog(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        try {

            Page rslt = this.ftpProcessLogService.qryFtpProcessLog(request);
            // The page is serialized for this log line before the success result is recorded, so
            // an exception thrown here also ends in the failure branch.
            super.log.info("查询ftp日志信息:" + super.getResultJSONStr(rslt));
            super.addResultInfo("success", "查询成功", rslt);
        } catch (Exception e) {
            e.printStackTrace();
            super.addResultInfo("failure", "查询失败", null);
        }
        // Kept outside the try block so a response is written whether the query succeeded or
        // failed.
        this.responseJson(response);
    }

    /**
     * 以流的形式返回JSON
     * @param resp
     */
    private synchronized void responseJson(HttpServletResponse resp) {
        resp.setContentType(CONTENT_TYPE_JSON);
        super.responseResult(resp, super.getResultJSONStr());
    }
}
