/*
 * Records one FTP operation as a JPA entity in FTP_PROCESS_LOG, with its id inherited from
 * IdEntity. The full constructor sets every column in a single call, so a row can be built once an
 * operation has finished. The empty constructor is the one JPA uses when loading rows. Column
 * names and lengths are declared on the getters, so a new field needs its annotation there, not on
 * the field.
 */
package com.ralmetia.core.entity.ftp;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One FTP upload (type 1), download (2) or delete (3); status 1 on success, 0 on failure with the
 * stack trace in message.
 */
@Entity
@Table(name = "FTP_PROCESS_LOG")
public class FtpProcessLog extends IdEntity
{
    private String serialId;

    /** The id of the FTP_SERVER_INFO row */
    private String serverName;

    private String fileName;

    private String fileNameExt;

    /**
     * Times are kept as text of up to 24 characters rather than as a date type, so the stored
     * format is whatever the caller passes.
     */
    private String startTime;

    private String endTime;

    private String operator;

    /**
     * Integer rather than int, so a row may hold null here.
     */
    private Integer type;

    private Integer status;

    /**
     * Not derived from startTime and endTime here; the caller supplies it.
     */
    private Long usedTime;

    /**
     * Sixty-four characters are enough for an IPv6 address in text form.
     */
    private String clientIp;

    private String message;

    public FtpProcessLog()
    {
    }

    /**
     * The order of the arguments follows the fields; type and status are both Integer, so swapping
     * them still compiles, and callers must keep the order.
     */
    public FtpProcessLog(String serialId, String serverName, String fileName, String fileNameExt, String startTime, String endTime,
            String operator, Integer type, Integer status, Long usedTime, String clientIp, String message)
    {
        this.serialId = serialId;
        this.serverName = serverName;
        this.fileName = fileName;
        this.fileNameExt = fileNameExt;
        this.startTime = startTime;
        this.endTime = endTime;
        this.operator = operator;
        this.type = type;
        this.status = status;
        this.usedTime = usedTime;
        this.clientIp = clientIp;
        this.message = message;
    }

    @Column(name = "SERIAL_ID", length = 32)
    public String getSerialId()
    {
        return serialId;
    }

    public void setSerialId(String serialId)
    {
        this.serialId = serialId;
    }

    @Column(name = "SERVER_NAME", length = 100)
    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    @Column(name = "FILE_NAME", length = 255)
    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    @Column(name = "FILE_NAME_EXT", length = 255)
    public String getFileNameExt()
    {
        return fileNameExt;
    }

    public void setFileNameExt(String fileNameExt)
    {
        this.fileNameExt = fileNameExt;
    }

    @Column(name = "START_TIME", length = 24)
    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    @Column(name = "END_TIME", length = 24)
    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    @Column(name = "OPERATOR_", length = 100)
    public String getOperator()
    {
        return operator;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    @Column(name = "TYPE_")
    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    @Column(name = "STATUS_")
    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    @Column(name = "USED_TIME")
    public Long getUsedTime()
    {
        return usedTime;
    }

    public void setUsedTime(Long usedTime)
    {
        this.usedTime = usedTime;
    }

    @Column(name = "CLIENT_IP", length = 64)
    public String getClientIp()
    {
        return clientIp;
    }

    public void setClientIp(String clientIp)
    {
        this.clientIp = clientIp;
    }

    /**
     * The length shapes generated schema only; JPA does not trim longer text, so the database
     * decides what happens to a longer stack trace.
     */
    @Column(name = "MESSAGE_", length = 32000)
    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

}
