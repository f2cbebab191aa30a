/*
 * Exposes two POST endpoints for reading and deleting Redis keys, each delegating to
 * RedisKeyValuesService and catching only ServiceException from it.
 */
package com.ralmetia.core.web.redis;

import com.ralmetia.common.service.ServiceException;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.service.redis.RedisKeyValuesService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * redis数据库操作类
 */
@Controller
public class RedisDataController extends BaseController {
	
	@Autowired
	private RedisKeyValuesService redisKeyValuesService;
	/**
	 * 获取redis中的键值
	 * @param type
	 * @param regexp
	 * @param response
	 */
	@RequestMapping(value = "/redis/getKeyValues", method = RequestMethod.POST)
	public void getKeyValues(@RequestParam("type") String type, @RequestParam("regexp") String regexp, HttpServletResponse response) {
		String results = "";
		try {
			// type and regexp are passed through unchanged, and the returned string is written as
			// the body as is; on ServiceException, results keeps its empty initial value and an
			// empty body is sent.
			results = redisKeyValuesService.getKeyValues(type, regexp);
		} catch (ServiceException e) {
		}
		responseResult(response, results);
	}
	/**
	 * 删除redis中的键值
	 * @param key
	 * @param response
	 */
	@RequestMapping(value = "/redis/deleteKey", method = RequestMethod.POST)
	public void deleteKey(@RequestParam("key") String key, HttpServletResponse response) {
		
		try {
			redisKeyValuesService.deleteKey(key);
			// The key is put in front of the localised delete text, so the client can tell which
			// key the result refers to.
			addResultInfo("success", key + getI18NReader().getDeleteSuccessMsg(), null);
		} catch (ServiceException e) {
			addResultInfo("failure", key + getI18NReader().getDeleteFailureMsg() + e.getMessage(), null);
		}
		// Written after the try, so both outcomes send one JSON reply.
		responseResult(response, getResultJSONStr());
	}
}
