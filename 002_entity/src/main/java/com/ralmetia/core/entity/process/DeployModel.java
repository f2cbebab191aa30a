/*
 * Records that a process model was deployed: the model's id, who deployed it and when, all as
 * strings in SYS_MODEL_DEPLOY. None of the columns has a not-null rule, so any field may be left
 * null when saving.
 */
package com.ralmetia.core.entity.process;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 
 * 单个流程模型部署.
 */
@Entity
@Table(name = "SYS_MODEL_DEPLOY")
public class DeployModel extends IdEntity
{
    //模型id
    private String modelId;

    // 部署人
    private String deployer;

    // 部署时间
    private String deployTime;

    @Column(name = "MODELID")
    public String getModelId()
    {
        return modelId;
    }

    public void setModelId(String modelId)
    {
        this.modelId = modelId;
    }

    @Column(name = "DEPLOYER")
    public String getDeployer()
    {
        return deployer;
    }

    public void setDeployer(String deployer)
    {
        this.deployer = deployer;
    }

    @Column(name = "DEPLOY_TIME")
    public String getDeployTime()
    {
        return deployTime;
    }

    public void setDeployTime(String deployTime)
    {
        this.deployTime = deployTime;
    }
}
