/*
 * Exposes query, edit and delete of FTP server records over HTTP, and each handler passes the
 * whole request to the service to read its own parameters. Every handler runs the same sequence:
 * call the service, record a success or failure status with a message through the inherited result
 * helpers, then call responseJson to write the reply. Exceptions are printed and turned into a
 * failure status rather than rethrown, so the client always receives a JSON reply.
 */
package com.ralmetia.core.web.ftp;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.service.ftp.FtpServerService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/FtpServerController")
public class FtpServerController extends BaseController {

    @Autowired
    private FtpServerService ftpServerService;
    private static final String CONTENT_TYPE_JSON = "application/json;charset=UTF-8";

    @RequestMapping("qryFtpServerInfo")
    public void qryFtpServerInfo(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        try {

            Page rslt = this.ftpServerService.qryFtpServerInfo(request);
            super.log.info("查询ftp服务信息:" + super.getResultJSONStr(rslt));
            super.addResultInfo("success", "查询成功", rslt);
        } catch (Exception e) {
            e.printStackTrace();
            super.addResultInfo("failure", "操作失败", null);
        }
        this.responseJson(response);
    }

    @RequestMapping("editFtpServerInfo")
    public void editFtpServerInfo(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        try {
            this.ftpServerService.editFtpServerInfo(request);
            // Null is passed as the data, so the reply holds only the status and message, not the
            // edited record.
            super.addResultInfo("success", "操作成功", null);
        } catch (Exception e) {
            e.printStackTrace();
            super.addResultInfo("failure", "操作失败", null);
        }
        this.responseJson(response);
    }

    @RequestMapping("deleteFtpServerInfo")
    public void deleteFtpServerInfo(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        try {

            this.ftpServerService.deleteFtpServerInfo(request);
            super.addResultInfo("success", "操作成功", null);
        } catch (Exception e) {
            e.printStackTrace();
            super.addResultInfo("failure", "操作失败", null);
        }
        this.responseJson(response);
    }

    /**
     * 以流的形式返回JSON
     * @param resp
     */
    private synchronized void responseJson(HttpServletResponse resp) {
        // The content type is set before the body is written, because a servlet response ignores
        // content type changes once it has been committed.
        resp.setContentType(CONTENT_TYPE_JSON);
        super.responseResult(resp, super.getResultJSONStr());
    }
}
