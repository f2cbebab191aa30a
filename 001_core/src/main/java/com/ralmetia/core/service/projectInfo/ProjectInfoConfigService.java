/*
 * Reads two common settings, projectInfo and customLoginPageURL, through the inherited
 * getCommonFieldValueByName lookup. It uses them to tell whether project configuration exists and
 * which login page to show.
 */
package com.ralmetia.core.service.projectInfo;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.projectInfo.ProjectInfoConfigDao;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProjectInfoConfigService extends BaseService {

	@Autowired
	private ProjectInfoConfigDao projectInfoConfigDao;
	
	public boolean isConfigExsist() {
		String projectInfo = this.getCommonFieldValueByName("projectInfo", "value");
		String customLoginPageURL = this.getCommonFieldValueByName("customLoginPageURL", "value");
		// isBlank treats null, empty and whitespace-only values alike, so configuration counts as
		// present only when both values contain text.
		if (StringUtils.isBlank(projectInfo) || StringUtils.isBlank( customLoginPageURL)) {
			return false;
		}else{
			return true;
		}
	}

	public String getLoginUrl() {
		String customLoginPageURL = this.getCommonFieldValueByName("customLoginPageURL", "value");
		// With no custom URL set, the built-in default login page path is returned.
		if (StringUtils.isBlank(customLoginPageURL)) {
			return "login/default/index.jsp";
		}else{
			return customLoginPageURL;
		}
	}
}
