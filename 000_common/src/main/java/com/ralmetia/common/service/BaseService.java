package com.ralmetia.common.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 业务层基类.
 */
public class BaseService {

	protected Logger logger = LoggerFactory.getLogger(getClass());
}
