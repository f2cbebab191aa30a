/*
 * Rebuilds the redis copy of resources from the database. Every resource is read once, converted
 * to a ResourceObject, and handed to the redis DAO in a single call.
 */
package com.ralmetia.core.service.security;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.security.ResourceDao;
import com.ralmetia.core.dao.security.ResourceObject;
import com.ralmetia.core.dao.security.ResourceRedisDao;
import com.ralmetia.core.entity.security.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class ResourceService extends BaseService {

	@Autowired
	private ResourceDao resourceDao;

	@Autowired
	private ResourceRedisDao resourceRedisDao;

	/**
	 * 把全部资源全量写入 redis, 按名称存放; 上级记为上级资源的名称, 没有上级时为空串.
	 */
	public void initAllValidResouce() {
		List<Resource> resources = resourceDao.findAll();
		// An id-to-name map is built first, so the second pass can replace each pid with its
		// parent's name without another query.
		Map<String, String> names = new HashMap<String, String>();
		for (Resource r : resources) {
			names.put(r.getId(), r.getName());
		}
		List<ResourceObject> list = new ArrayList<ResourceObject>();
		for (Resource r : resources) {
			ResourceObject ro = new ResourceObject();
			ro.setId(r.getId());
			ro.setName(r.getName());
			ro.setNameCn(StringUtils.defaultString(r.getNameCn()));
			// A null pid and a pid not found among the loaded resources both end up as "". For
			// example, pid "r1", where r1 is named "menu", gives "menu".
			ro.setPid(StringUtils.defaultString(r.getPid() == null ? null : names.get(r.getPid())));
			list.add(ro);
		}
		resourceRedisDao.initAllResource(list);
	}
}
