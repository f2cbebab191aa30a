/*
 * Service bean that passes Redis key listing, single-key deletion and database flushing straight
 * to RedisKeyValuesDao. It adds no checks, and the class-level annotation runs each public method
 * in a read-only Spring transaction.
 */
package com.ralmetia.core.service.redis;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.core.dao.redis.RedisKeyValuesDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * REDIS键值对操作的Service类. 
 */

// Spring Service Bean的标识.
@Component
// 类中所有public函数都纳入事务管理的标识.
@Transactional(readOnly = true)
public class RedisKeyValuesService extends BaseService {

	@Autowired
    private RedisKeyValuesDao redisKeyValuesDao;
	
	
	/**
	 * type and regexp reach the DAO unchanged, and the result comes back as a single string built
	 * by the DAO.
	 */
	public String getKeyValues(String type,String regexp) throws ServiceException{
		return this.redisKeyValuesDao.getKeyValues(type,regexp);
	}
	
	public void deleteKey(String key) throws ServiceException{
		this.redisKeyValuesDao.deleteKey(key);
	}
	
	public void flushDb() throws ServiceException{
		this.redisKeyValuesDao.flushDB();
	}

}
