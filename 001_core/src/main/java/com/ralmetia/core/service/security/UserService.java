package com.ralmetia.core.service.security;

import com.ralmetia.common.service.BaseService;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class UserService extends BaseService {
}
