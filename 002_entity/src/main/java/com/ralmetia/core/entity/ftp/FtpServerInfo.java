package com.ralmetia.core.entity.ftp;

import com.ralmetia.common.entity.IdEntity;
import com.ralmetia.common.utils.ftp.FtpUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A registered FTP server. FtpServerDaoImpl inserts rows without a column list, so the table's
 * columns follow the order of the properties here: ID_, NAME_, PROTOCOL_, IP_, PORT_, USER_NAME,
 * PASSWORD_, FILE_PATH, DESC_.
 */
@Entity
@Table(name = "FTP_SERVER_INFO")
public class FtpServerInfo extends IdEntity
{
    private String name;

    private String protocol;

    private String ip;

    private Integer port;

    private String username;

    private String password;

    private String filePath;

    private String desc;

    @Column(name = "NAME_", length = 100)
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Column(name = "PROTOCOL_", length = 10)
    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    @Column(name = "IP_", length = 64)
    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    @Column(name = "PORT_")
    public Integer getPort()
    {
        return port;
    }

    public void setPort(Integer port)
    {
        this.port = port;
    }

    @Column(name = "USER_NAME", length = 100)
    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    @Column(name = "PASSWORD_", length = 100)
    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    @Column(name = "FILE_PATH", length = 255)
    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    @Column(name = "DESC_", length = 255)
    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    /**
     * The value written into FTP_PROCESS_LOG.SERVER_NAME. The log search joins that column to
     * FTP_SERVER_INFO.ID_ to show the server's name, so this is the server's id.
     */
    @Transient
    public String getServerName()
    {
        return getId();
    }

    /**
     * A client for this server; uploads and file downloads use filePath as the remote directory.
     */
    public FtpUtil createFtpUtil()
    {
        return new FtpUtil(ip, port, username, password, filePath);
    }

}
