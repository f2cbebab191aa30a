/*
 * Serves the JSON endpoints of a server-monitoring screen: monitored servers, monitoring
 * indicators, the mappings that attach an indicator and its threshold to a server, and the
 * collected monitor records. Each handler binds request data, calls one of the injected monitor
 * services, and reshapes the returned entities or positional Object[] rows into string maps or
 * JSON nodes. It then stores the payload with addResultInfo and writes it with responseResult, in
 * that order. The save handlers share one flow: look the key up, refuse a duplicate when editFlag
 * is "0", and otherwise update the found record or save a new one. Display handlers turn stored
 * codes into labels through userService and attach a warning level by comparing the live value
 * with the threshold under the configured operator and threshold type.
 */
package com.ralmetia.core.web.monitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.AuthToken;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.entity.monitor.SysMonitorN;
import com.ralmetia.core.entity.monitor.SysMonitorNIndicator;
import com.ralmetia.core.entity.monitor.SysMonitorNMapping;
import com.ralmetia.core.entity.monitor.SysMonitorNServer;
import com.ralmetia.core.service.monitor.SysMonitorNIndicatorService;
import com.ralmetia.core.service.monitor.SysMonitorNMappingService;
import com.ralmetia.core.service.monitor.SysMonitorNServerService;
import com.ralmetia.core.service.monitor.SysMonitorNService;
import com.ralmetia.core.service.security.UserService;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.QueryParam;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Inherits from BaseController the addResultInfo, getResultJSONStr and responseResult helpers, the
 * log, and the base jsonConfig that this class extends.
 */
@Controller
public class SysMonitorController extends BaseController{

	/**
	 * Spring injects these services; userService is called here only to turn stored codes into
	 * display labels through getCommonFieldValue.
	 */
	@Autowired
	private SysMonitorNService sysMonitorNService;
	@Autowired
	private SysMonitorNServerService sysMonitorNServerService;
	@Autowired
	private SysMonitorNIndicatorService sysMonitorNIndicatorService;
	@Autowired
	private SysMonitorNMappingService sysMonitorNMappingService; 
	@Autowired
	private UserService userService;
	
	/**
	 * 监控列表
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/sysMonitorNList")
	private void sysMonitorNList(HttpSession session,HttpServletRequest request,HttpServletResponse response) {
		// Delegates with an empty query and empty time bounds, so the request must still carry
		// numeric start and limit parameters for querySysMonitorNList to parse.
		querySysMonitorNList(session,request,response,new SysMonitorN(),"","");
	}
	
	/**
	 * 服务器列表
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/sysMonitorNServerList")
	private void sysMonitorNServerList(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		// Returns every server without paging; the indicator and mapping list handlers below
		// follow the same pattern with their own service.
		List list = sysMonitorNServerService.findAllMonitorServer();
		this.addResultInfo("success", "查询成功", list);
		this.responseResult(response, this.getResultJSONStr());
	}
	/**
	 * 指标列表
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/sysMonitorNIndicatorList")
	private void sysMonitorNIndicatorList(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		List list = sysMonitorNIndicatorService.findAllMonitorServer();
		this.addResultInfo("success", "查询成功", list);
		this.responseResult(response, this.getResultJSONStr());
	}
	/**
	 * 监控关联列表
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/findSysMonitorN")
	private void sysMonitorNMappingList(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		List list = sysMonitorNMappingService.findAllMonitorServer();
		this.addResultInfo("success", "查询成功", list);
		this.responseResult(response, this.getResultJSONStr());
	}
	/**
	 * 树视图数据
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/findServerByTreeView")
	private void findServerByTreeView(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		// Builds a three-level tree: one category node per distinct useKind, a server node per
		// server under it, and one leaf per indicator mapped to that server. For servers with
		// useKind "db", "web", "db" in that order, the result is [db: [s1, s3], web: [s2]].
		JSONArray treeResult = new JSONArray();
		//查所有服务器
		List list = sysMonitorNServerService.findAllMonitorServer();
		for(Object listnode : list){
			//取某一服务器
			SysMonitorNServer server = (SysMonitorNServer)listnode;
			JSONObject treenode = new JSONObject();
			treenode.put("text", server.getIp());
			treenode.put("leaf", "false");
			//取服务器下所属的指标
			List indicatorList = sysMonitorNMappingService.findAllIndicatorByIp(server.getIp());
			//指标追加treeviwe
			JSONArray indicatorResult = new JSONArray();
			// Each indicator row is positional: index 1 holds the indicator key and index 2 its
			// display text. A null or empty list leaves the server node with an empty data array.
			if(indicatorList != null && indicatorList.size()>0){
				for(int i = 0;i< indicatorList.size();i++){
					JSONObject indicatorNode = new JSONObject();
					Object[] row = (Object[]) indicatorList.get(i);
					indicatorNode.put("leaf", "true");
					// The leaf id joins the indicator key and the server ip with "@", e.g.
					// "cpu@host1", so the same indicator gets a distinct id under each server.
					indicatorNode.put("id", row[1] + "@" + server.getIp());
					indicatorNode.put("text", row[2]);
					indicatorResult.add(indicatorNode);
				}
			}
			treenode.put("data", indicatorResult);
			//判断已加入的treeView中有木有这个用途
			boolean itHasCategory = false;
			// Only existing category nodes are scanned; the loop does not stop at a match, but a
			// category is added only when none matched, so each text appears at most once.
			for(int i= 0;i<treeResult.size();i++){
				// A null useKind is set to "" on the entity here. This runs only once at least one
				// category exists, so the first server relies on defaultString below instead.
				if(null == server.getUseKind()){
					server.setUseKind("");
				}
				if(server.getUseKind().equals(treeResult.getJSONObject(i).getString("text"))){
					//有这个结点，就追加这个节点
					itHasCategory = true;
					JSONArray clist = treeResult.getJSONObject(i).getJSONArray("data");
					clist.add(treenode);
				}
			}
			if(!itHasCategory){
				//没这个结点，就新增结点来追加
				JSONObject category = new JSONObject();
				// defaultString maps a null useKind to "", so that category groups with later
				// servers whose null useKind was replaced inside the loop.
				category.put("text", StringUtils.defaultString(server.getUseKind()));
				category.put("expanded", "true");
				category.put("leaf", "false");
				JSONArray children = new JSONArray();
				children.add(treenode);
				category.put("data", children);
				treeResult.add(category);
			}
		}
		this.addResultInfo("success", "查询成功", treeResult);
		this.responseResult(response, this.getResultJSONStr());
	}
	/**
	 * 监控视图初始化
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/findServerViewData")
	private void findServerViewData(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response,@ModelAttribute SysMonitorNServer query) {
		// The parameters are checked in priority order: a non-blank ip wins over useKind, and with
		// neither of them every server is returned.
		JSONArray result = new JSONArray();
		if(StringUtils.isNotBlank(query.getIp())){
			//加载服务器下的所有指标
			Page page = sysMonitorNMappingService.findMonitorServerMapping(query.getIp());
			List<SysMonitorNMapping> list = page.getElements();
			// A page with null elements is treated as empty, so the result is an empty array.
			if(list == null){
				list = new ArrayList<SysMonitorNMapping>();
			}
			for(SysMonitorNMapping smni : list){
				JSONObject object = JSONObject.fromObject(smni);
				String indicatorCn = sysMonitorNIndicatorService.getIndicatorCn(smni.getId().getIndicator());
				object.put("text", indicatorCn);
				result.add(object);
			}
		}else if(StringUtils.isNotBlank(query.getUseKind())){
			//加载用途下的所有服务器
			Page page = sysMonitorNServerService.findMonitorServer(query, 0, Integer.MAX_VALUE);
			List<SysMonitorNServer> list = page.getElements();
			if(list == null){
				list = new ArrayList<SysMonitorNServer>();
			}
			for(SysMonitorNServer smns : list){
				// jsonConfig() strips the password property from each serialized server; the text
				// field carries the ip for the tree label.
				JSONObject object = JSONObject.fromObject(smns, jsonConfig());
				object.put("text", smns.getIp());
				result.add(object);
			}
		}else{
			//加载所有树数据
			//加载所有的服务器节点数据
			List<SysMonitorNServer> list = sysMonitorNServerService.findAllMonitorServer();
		    //查询监控所有的数据
		    SysMonitorN nQuery = new SysMonitorN();
		    sysMonitorNService.findAllOverMonitorServer(nQuery,0,200);
			for(SysMonitorNServer smns : list){
				JSONObject object = JSONObject.fromObject(smns, jsonConfig());
				object.put("text", smns.getIp());
				result.add(object);
			}
		}
		this.addResultInfo("success", "加载成功", result);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 监控 查询
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 * @param startTime
	 * @param endTime
	 */
	@RequestMapping("/monitor/querySysMonitorNList")
	private void querySysMonitorNList(HttpSession session,HttpServletRequest request,HttpServletResponse response,@ModelAttribute SysMonitorN query,
			@RequestParam(value="startTime", defaultValue="") String startTime,
			@RequestParam(value="endTime", defaultValue="") String endTime) {
		// start and limit are read straight from the request and parsed, so both must be present
		// integers or Integer.parseInt throws before any query runs.
		int start = Integer.parseInt(request.getParameter("start"));
		int limit = Integer.parseInt(request.getParameter("limit"));
		// startTime and endTime arrive as "" when absent, which is the same value sysMonitorNList
		// supplies.
		Page page = sysMonitorNService.findAllMonitorServer(query,startTime,endTime,start,limit);	
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 异常列表查询
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping("/monitor/queryOverSysMonitorNList")
	private void queryOverSysMonitorNList(HttpSession session,HttpServletRequest request,HttpServletResponse response,@ModelAttribute SysMonitorN query) {
		// Always asks for the window starting at 0 with size 200, whatever paging parameters the
		// request carries.
		List list = sysMonitorNService.findAllOverMonitorServer(query,0,200);	
		this.addResultInfo("success", "查询成功", list);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 监控服务器信息查询
	 * @param session
	 * @param request
	 * @param response
	 * @param ip
	 */
	@RequestMapping("/monitor/querySysMonitorNServer")
	private void querySysMonitorNServer(HttpSession session,HttpServletRequest request,HttpServletResponse response,@QueryParam("ip") String ip) {
		// The ip must name an existing server with a non-null access type and port, since toString
		// is called on both.
		SysMonitorNServer server = sysMonitorNServerService.findOne(ip);
		Map<String, String> map = new HashMap<String,String>();
		map.put("ip", server.getIp());
		map.put("osType", server.getOsType());
		map.put("accessType", server.getAccessType().toString());
		map.put("useKind", server.getUseKind());
		map.put("port", server.getPort().toString());
		map.put("account", server.getAccount());
		// The password is always returned empty, so the stored one never reaches the client.
		map.put("password", "");
		map.put("cycle", server.getCycle());
		map.put("path", server.getPath());
		map.put("remark", server.getRemark());
		this.addResultInfo("success","查询成功",map);
		this.responseResult(response, this.getResultJSONStr());
	}
	

	/**
	 * 系统监控服务器 列表查询
	 */
	@RequestMapping("/monitor/querySysMonitorNServerList")
	private void querySysMonitorNServerList(HttpSession session,HttpServletRequest request,HttpServletResponse response,@ModelAttribute SysMonitorNServer query,@RequestParam(value="start", defaultValue="0") String s,
			@RequestParam(value="limit", defaultValue="25") String l) {
	    // Unlike querySysMonitorNList, start and limit default to "0" and "25" here, so missing
	    // values do not break parsing.
	    int start = Integer.parseInt(s);
		int limit = Integer.parseInt(l);
		Page page = sysMonitorNServerService.findMonitorServer(query, start, limit);
		List o = page.getElements();
		// Each server entity in the page is replaced by a string map while the page keeps its
		// paging data; a null or empty element list is returned unchanged.
		if(o != null && o.size() > 0){
			List newList = new ArrayList();
			for(int i=0;i<o.size();i++){	
				Map<String,String> map = new HashMap<String,String>();
				// The stored access type code is passed as the "value" of the monitorAccessType
				// field to get its "label" for display.
				String accessType = userService.getCommonFieldValue("monitorAccessType", "value", ((SysMonitorNServer)o.get(i)).getAccessType().toString(), "label");
			    map.put("ip",((SysMonitorNServer)o.get(i)).getIp());
			    map.put("osType",((SysMonitorNServer)o.get(i)).getOsType());
			    map.put("accessType",accessType);
			    map.put("useKind",((SysMonitorNServer)o.get(i)).getUseKind());
			    // ObjectUtils.toString turns a null port into "" instead of failing.
			    map.put("port",ObjectUtils.toString(((SysMonitorNServer)o.get(i)).getPort(), ""));
			    map.put("account",((SysMonitorNServer)o.get(i)).getAccount());
			    map.put("password","");
			    map.put("cycle",((SysMonitorNServer)o.get(i)).getCycle());
			    map.put("path",((SysMonitorNServer)o.get(i)).getPath());
			    map.put("remark",((SysMonitorNServer)o.get(i)).getRemark());
			    newList.add(map);
			}
			page.setElements(newList);
		}
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 系统监控服务器 保存
	 */
	@RequestMapping("/monitor/saveSysMonitorNServer")
	private void saveSysMonitorNServerList(HttpSession session,HttpServletRequest request,HttpServletResponse response,@ModelAttribute SysMonitorNServer query) {
		SysMonitorNServer entity = null;	
		// editFlag must be sent, because equals is called on it; "0" marks an add, and any other
		// value allows editing an existing server.
		String editFlag = request.getParameter("editFlag");
		boolean isUpdate = true;
		// A blank ip skips the lookup, so the request is handled as a new server.
		if(StringUtils.isNotBlank(query.getIp())) {
			entity = sysMonitorNServerService.findOne(query.getIp());
		}
		// An add whose ip already exists is refused with a failure message, and nothing is
		// written.
		if(editFlag.equals("0") && entity != null){
		    this.addResultInfo("failure", "该信息已存在，您只能编辑该信息", null);
			this.responseResult(response, this.getResultJSONStr());
			return;
		}
		// With no stored server, the bound query itself becomes the entity to save.
		if(null == entity) {
			isUpdate = false;
			entity = query;
		}
		try {
			// On update, copies every submitted non-null field except ip onto the loaded entity;
			// when entity is the query itself, the copy changes nothing. A reflection failure is
			// only logged, and the save still runs with whatever fields were copied before it.
			cloneModel(SysMonitorNServer.class,query, entity);
		} catch (Exception e) {
			log.error("错误：" + e);
		}
		if(isUpdate){
			sysMonitorNServerService.updateMonitorNServer(entity);
			this.addResultInfo("success", "更新成功",entity);
		}else{
			//直接保存
			SysMonitorNServer server = sysMonitorNServerService.saveMonitorNServer(entity);
			this.addResultInfo("success", "保存成功",server);
		}
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 删除服务器
	 * @param session
	 * @param request
	 * @param response
	 * @param ipsStr
	 */
	@RequestMapping("/monitor/delSysMonitorNServer")
	private void delSysMonitorNServerList(HttpSession session,HttpServletRequest request,HttpServletResponse response,@RequestParam("ipsStr") String ipsStr) {
		try {
			// ipsStr is handed to the service as one string; any exception is logged and returned
			// as a failure carrying its text.
			sysMonitorNServerService.delMonitorNServer(ipsStr);
			this.addResultInfo("success", "删除成功", "");
		}catch (Exception e) {
			log.error("删除出错："+e);
			this.addResultInfo("failure", "删除出错",""+e);
		}
		this.responseResult(response, this.getResultJSONStr());
	}

	@SuppressWarnings("unchecked")
	private void cloneModel(Class cls, Object info, Object entity) throws Exception{
		 for(Field f : cls.getDeclaredFields()){
			 if(!"ip".equals(f.getName())){
				 String name = f.getName();
				 // Upper-cases only the first letter, so field port yields getPort and setPort.
				 String methodName = (name.substring(0,1)).toUpperCase()+name.substring(1);
				 Object o = cls.getMethod("get"+methodName).invoke(info);
				 //未提交的字段及留空的密码保留原值
				 if(o != null && !("password".equals(name) && "".equals(o))){
					 // The setter is looked up with the value's runtime class, so a setter whose
					 // parameter type differs from that class raises NoSuchMethodException and
					 // stops the copy at that field.
					 cls.getMethod("set"+methodName, Class.forName(o.getClass().getName())).invoke(entity, o);
				 }
			 }
		 }
    }

	/**
	 * 服务器的账号密码不回传给前台
	 */
	@Override
	protected JsonConfig jsonConfig() {
		// Starts from the base configuration and adds one exclusion, so every SysMonitorNServer
		// serialized with this config omits its password property.
		JsonConfig config = super.jsonConfig();
		config.registerPropertyExclusion(SysMonitorNServer.class, "password");
		return config;
	}
	
	
	/**
	 * 查询监控指标
	 * @param session
	 * @param request
	 * @param response
	 * @param indicator
	 */
	@RequestMapping("/monitor/querySysMonitorTarget")
	private void querySysMonitorTarget(HttpSession session,HttpServletRequest request,HttpServletResponse response,@QueryParam("indicator") String indicator) {
		// The indicator must exist, and its threshold type must be non-null because toString is
		// called on it.
		SysMonitorNIndicator target = sysMonitorNIndicatorService.findOne(indicator);
		Map<String, String> map = new HashMap<String,String>();
		String cycle = "";
		target.getCycle();
		target.getCycleLevel();
		// Cycle and cycle level are joined into the expression form that saveSysMonitorTarget
		// parses. For example, cycle 5 and level M give "CYCLE_=5,CYCLE_LEVEL=M"; if either part
		// is null or empty, the cycle is sent as "".
		if(target.getCycle() != null && !"".equals(target.getCycle()) && target.getCycleLevel() != null && !"".equals(target.getCycleLevel())){
			cycle = "CYCLE_="+target.getCycle()+",CYCLE_LEVEL="+target.getCycleLevel()+"";
		}
		map.put("indicator", target.getIndicator());
		map.put("indicatorCn", target.getIndicatorCn());
		map.put("type", target.getType());
		map.put("thresholdType", target.getThresholdType().toString());
		map.put("operator", target.getOperator());
		map.put("thresholdRef", target.getThresholdRef());
		map.put("sigarRef", target.getSigarRef());
		map.put("cycle", cycle);
		map.put("remark", target.getRemark());
		map.put("procLaunchCmd", target.getProcLaunchCmd());
		map.put("procExpectState", target.getProcExpectState());
		this.addResultInfo("success", "查询成功",map);
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 监控指标 列表查询
	 */
	@RequestMapping("/monitor/querySysMonitorTargetList")
	private void querySysMonitorTargetList(HttpSession session,HttpServletRequest request,HttpServletResponse response,
			@ModelAttribute SysMonitorNIndicator query,@RequestParam(value="start", defaultValue="0") String s,
			@RequestParam(value="limit", defaultValue="25") String l) {
	    int start = Integer.parseInt(s);
		int limit = Integer.parseInt(l);
		Page page = sysMonitorNIndicatorService.findMonitorTarget(query, start, limit);
		List o = page.getElements();
		// Each indicator in the page is replaced by a string map whose type and threshold type
		// codes are shown as labels from the indicatorType and thresholdType fields.
		if(o != null && o.size() > 0){
			List newList = new ArrayList();
			for(int i=0;i<o.size();i++){
				Map<String, String> map = new HashMap<String,String>();
				String type = userService.getCommonFieldValue("indicatorType", "value", ((SysMonitorNIndicator)o.get(i)).getType(), "label");
				String thresholdType = userService.getCommonFieldValue("thresholdType", "value", String.valueOf(((SysMonitorNIndicator)o.get(i)).getThresholdType()), "label");
				map.put("indicator", ((SysMonitorNIndicator)o.get(i)).getIndicator());
				map.put("indicatorCn", ((SysMonitorNIndicator)o.get(i)).getIndicatorCn());
				map.put("type", type);
				map.put("thresholdType", thresholdType);
				map.put("operator", ((SysMonitorNIndicator)o.get(i)).getOperator());
				map.put("thresholdRef", ((SysMonitorNIndicator)o.get(i)).getThresholdRef());
				map.put("sigarRef", ((SysMonitorNIndicator)o.get(i)).getSigarRef());
				map.put("remark", ((SysMonitorNIndicator)o.get(i)).getRemark());
				map.put("cycle", ((SysMonitorNIndicator)o.get(i)).getCycle());
				map.put("cycleLevel", ((SysMonitorNIndicator)o.get(i)).getCycleLevel());
				// createTime must be non-null for every listed indicator, since toString is called
				// on it.
				map.put("createTime", ((SysMonitorNIndicator)o.get(i)).getCreateTime().toString());
			    newList.add(map);
			}
			page.setElements(newList);
		}
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	

	/**
	 * 监控指标 保存
	 */
	@AuthToken
	@RequestMapping("/monitor/saveSysMonitorTarget")
	private void saveSysMonitorTarget(HttpSession session,HttpServletRequest request,HttpServletResponse response,@ModelAttribute SysMonitorNIndicator query) {
		SysMonitorNIndicator entity = null;	
		// editFlag must be present; "0" means add, as in saveSysMonitorNServerList.
		String editFlag = request.getParameter("editFlag"); 
		boolean isUpdate = true;
		Date createTime = new Date();
		try {
			// Formats the current time with DateUtil.fullPattern and parses it back with the
			// default SimpleDateFormat pattern; if parsing fails, the exception is printed and the
			// Date created just above is kept.
			createTime = new SimpleDateFormat().parse(new SimpleDateFormat(DateUtil.fullPattern).format(new Date()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		query.setCreateTime(createTime);
		// Type "1" fixes the operator to "=" and the threshold reference to "EXISTENCE",
		// overriding what was submitted; type must not be null.
		if(query.getType().equals("1")){
			query.setOperator("=");
			query.setThresholdRef("EXISTENCE");
		}
		if(StringUtils.isNotBlank(query.getIndicator())) {
			entity = sysMonitorNIndicatorService.findOne(query.getIndicator());
		}
		if(editFlag.equals("0") && entity != null){
		    this.addResultInfo("failure", "该信息已存在，您只能编辑该信息", null);
			this.responseResult(response, this.getResultJSONStr());
			return;
		}
		if(null == entity) {
			isUpdate = false;
			//处理监控周期表达式
			String cycle_el = query.getCycle();
			// The cycle expression is split on commas, and the text after the last "=" in each of
			// the first two parts becomes cycle and cycle level. For example,
			// "CYCLE_=5,CYCLE_LEVEL=M" gives "5" and "M". A part without "=" is kept whole,
			// because lastIndexOf returns -1 and the start index becomes 0.
			if(cycle_el != null){
				String[] elList = cycle_el.split(",");
				if(elList.length >=2){
					int i = elList[0].lastIndexOf("=")+1;
					int l = elList[1].lastIndexOf("=")+1;
					//周期
					String cycle = elList[0].substring(i,elList[0].length());
					//频率单位
					String cycleLevel = elList[1].substring(l,elList[1].length());
					query.setCycle(cycle);
					query.setCycleLevel(cycleLevel);
				}else{
					// Fewer than two comma-separated parts abort the save with a failure message.
					// A null cycle skips the split entirely.
					this.addResultInfo("failure", "监控周期表达式有误，请检查后重新填写", null);
					this.responseResult(response, this.getResultJSONStr());
					return;
				}
			}
			entity = query;
		}
		try {
			// On update, every field except indicator is overwritten from the query, and the cycle
			// is copied as sent without being split.
			cloneModelIndicator(SysMonitorNIndicator.class,query, entity);
		} catch (Exception e) {
			log.error("错误：" + e);
		}
		if(isUpdate){
			sysMonitorNIndicatorService.updateMonitorTarget(entity);
			this.addResultInfo("success", "更新成功",entity);
		}else{
			//直接保存
			SysMonitorNIndicator target = sysMonitorNIndicatorService.saveMonitorTarget(entity);
			this.addResultInfo("success", "保存成功",target);
		}
		this.responseResult(response, this.getResultJSONStr());
	}

	@SuppressWarnings("unchecked")
	private void cloneModelIndicator(Class cls, Object info, Object entity) throws Exception{
		 for(Field f : cls.getDeclaredFields()){
			 f.getName();
			 if(!"indicator".equals(f.getName())){
				 String name = f.getName();
				 String methodName = (name.substring(0,1)).toUpperCase()+name.substring(1);
				 Object o = cls.getMethod("get"+methodName).invoke(info);
				 if(o == null){
					 o = "";
				 }
				 // Because a null became "", that field's setter is looked up with a String
				 // parameter; any mismatch between setter type and value class throws
				 // NoSuchMethodException and ends the copy.
				 cls.getMethod("set"+methodName, Class.forName(o.getClass().getName())).invoke(entity, o);
			 }
		 }
   }
	

	/**
	 * 删除监控目标
	 * @param session
	 * @param request
	 * @param response
	 * @param indicators
	 */
	@RequestMapping("/monitor/delSysMonitorTarget")
	private void delSysMonitorTarget(HttpSession session,HttpServletRequest request,HttpServletResponse response,@RequestParam("indicators") String indicators) {
		try {
			// indicators is handed to the service as one string, with the same failure reporting
			// as the server delete.
			sysMonitorNIndicatorService.delMonitorTarget(indicators);
			this.addResultInfo("success", "删除成功", "");
		}catch (Exception e) {
			log.error("删除出错："+e);
			this.addResultInfo("failure", "删除出错",""+e);
		}
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 前端首页
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/querySysMonitorMainList")
	private void querySysMonitorMainList(HttpSession session,HttpServletRequest request,HttpServletResponse response,
			@RequestParam(value="start", defaultValue="0") String s,
			@RequestParam(value="limit", defaultValue="25") String l) {
		int start = Integer.parseInt(s);
		int limit = Integer.parseInt(l);
		//前台传过来的参数
		String ip = request.getParameter("ip");
		String useKind = request.getParameter("useKind");
		String indicatorCn = request.getParameter("indicatorCn");
		//查找首页监控列表
		Page page = findMonitorMain(ip, useKind, indicatorCn, start, limit);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * Loads a page of positional rows from the mapping service and turns each into a string map
	 * for the home list. A warning level is attached when the live value fails the configured
	 * comparison; the page keeps its paging data and only its elements are replaced.
	 */
	private Page findMonitorMain(String ip,String useKind,String indicatorCn,int start,int limit) {
		Page page = sysMonitorNMappingService.findMonitorMain(ip,useKind,indicatorCn,start,limit);
		List o = page.getElements();
		if(o != null && o.size() > 0){
			List newList = new ArrayList();
			for(int i=0;i<o.size();i++){
				Object[] object = (Object[]) o.get(i);
				Map<String,String> map = new HashMap<String,String>();
				// Index 5 holds the use kind code, shown by its monitorUserKind label.
				String monitorUseKind = userService.getCommonFieldValue("monitorUserKind", "value", (String)object[5], "label");
				String threshold = "";
				String sigarOpr = "";
				//前台首页需要显示配置表跟实时监控表里的两个值
				if(!"".equals(object[1]) && object[1] != null){
					threshold = (String)object[1];
				}else{
					threshold = (String)object[7];
				}
				if(!"".equals(object[2]) && object[2] != null){
					sigarOpr = (String)object[2];
				}else{
					sigarOpr = (String)object[8];
				}
			    //颜色标注逻辑判断
			    String valueThr = (String)object[10];
			    String operator = (String)(object[9]);
			    String level = String.valueOf(object[11]);
			    String thresholdType = String.valueOf(object[12]);
			    map.put("ip",(String) object[0]);
			    map.put("threshold",threshold);
			    map.put("sigarOpr",sigarOpr);
			    map.put("editTime",(String) object[3]);
			    map.put("remark",(String)object[4]);
			    map.put("useKind",monitorUseKind);
			    map.put("indicatorCn",(String)object[6]);
			    map.put("valueThr",(String) object[10]);
			    map.put("indicator",(String) object[13]);
			    // Without a live value, no level is attached. For threshold type "1", both strings
			    // are parsed as long, so they must be whole numbers. The level is set when the
			    // value fails the comparison: with operator ">", threshold 80 and value 75, 75 <=
			    // 80 puts the level. Any other operator sets it on equality.
			    if(valueThr != null && !"".equals(valueThr)){
		    		if(thresholdType.equals("1")){
		    			long tvalue = Long.valueOf(threshold);
		    			long vvalue = Long.valueOf(valueThr);
		    			if(operator.equals(">")){
		    				if(vvalue <=tvalue){
		    					map.put("level", level);
		    				}
		    			}else if(operator.equals(">=")){
		    				if(vvalue <tvalue){
		    					map.put("level", level);
	    					}
		    			}else if(operator.equals("<=")){
	    					if(vvalue >tvalue){
	    						map.put("level", level);
	    					}
	    				}else if(operator.equals("<")){
	    					if(vvalue >= tvalue){
	    						map.put("level", level);
	    					}
	    				}else{
	    					if(vvalue == tvalue){
	    						map.put("level", level);
	    					}
	    				}
		    		}else if(thresholdType.equals("2")){
		    			//阈值,实时监控都是21%类型，取数字
		    			double tvalue = Double.valueOf(threshold.substring(0, threshold.indexOf("%")));
		    			// Both threshold and value must contain "%", since only the part before it
		    			// is parsed. For example, threshold "80%" and value "85.5%" under "<="
		    			// give 85.5 > 80, so the level is set.
		    			double vvalue = Double.valueOf(valueThr.substring(0, valueThr.indexOf("%")));
		    			if(operator.equals(">")){
		    				if(vvalue <=tvalue){
		    					map.put("level", level);
		    				}
		    			}else if(operator.equals(">=")){
		    				if(vvalue <tvalue){
		    					map.put("level", level);
	    					}
		    			}else if(operator.equals("<=")){
	    					if(vvalue > tvalue){
	    						map.put("level", level);
	    					}
	    				}else if(operator.equals("<")){
	    					if(vvalue >=tvalue){
	    						map.put("level", level);
	    					}
	    				}else{
	    					if(vvalue == tvalue){
	    						map.put("level", level);
	    					}
	    				}
		    		}else{
		    			// Any other threshold type compares the two strings exactly and sets the
		    			// level when they are equal.
		    			if(valueThr.equals(threshold)){
		    				map.put("level", level);
		    			}
		    		}
			    }
			    newList.add(map);
			}
			page.setElements(newList);
		}
		return page;
	}
	/**
	 * 查询所有服务器
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/getAllHostIp")
	public void getAllHostIp(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		// Rows hold the ip at index 0 and the use kind code at index 1; the code is shown by its
		// monitorUserKind label.
		List ipList = sysMonitorNServerService.getAllHostIp();
		List newList = new ArrayList();
		if(ipList != null && ipList.size() > 0){
			for(int i=0 ; i<ipList.size(); i++){
				Object[] o = (Object[]) ipList.get(i);
				Map<String,String> map = new HashMap<String,String>();
				String monitorUseKind = userService.getCommonFieldValue("monitorUserKind", "value", (String)o[1], "label");
				map.put("ip",(String)o[0]);
				map.put("useKind",monitorUseKind);
        	    newList.add(map);
			}
		}
		// Writes a bare JSON array, not the addResultInfo wrapper used by most handlers; an empty
		// lookup gives "[]".
		this.responseResult(response,JSONArray.fromObject(newList).toString());
	}
	
	/**
	 * 查询所有可用指标
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping("/monitor/getAllIndicator")
	public void getAllIndicator(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		// Rows hold indicator, display name, threshold reference and sigarRef in that order; the
		// first two must be non-null for toString, and the last two default to "".
		List indicatorList = sysMonitorNIndicatorService.getAllIndicator();
		List newList = new ArrayList();
		if(indicatorList != null && indicatorList.size() > 0){
			for(int i=0 ; i<indicatorList.size(); i++){
				Object[] o = (Object[]) indicatorList.get(i);
				Map<String,String> map = new HashMap<String,String>();
				map.put("indicator",o[0].toString());
				map.put("indicatorCn",o[1].toString());
				map.put("thresholdRef", ObjectUtils.toString(o[2], ""));
				map.put("sigarRef", ObjectUtils.toString(o[3], ""));
        	    newList.add(map);
			}
		}
		// Also writes a bare JSON array without the result wrapper.
		this.responseResult(response,JSONArray.fromObject(newList).toString());
	}
	
	/**
	 * 保存监控指标
	 * @param session
	 * @param request
	 * @param response
	 */
	@AuthToken
	@RequestMapping("/monitor/saveSysMonitor")
	private void saveSysMonitor(HttpSession session,HttpServletRequest request,HttpServletResponse response) {
		String ip = request.getParameter("ip");
		String indicator = request.getParameter("indicator");
		String threshold = request.getParameter("threshold");
		String sigarOpr = request.getParameter("sigarOpr");
		String exceptionMail = request.getParameter("exceptionMail");
		String exceptionSms = request.getParameter("exceptionSms");
		String remark = request.getParameter("remark");
		String level = request.getParameter("level");
		String editFlag = request.getParameter("editFlag");
		//获取当前时间
		String createTime = DateUtil.getDate(new Date(), DateUtil.fullPattern);
		String editTime = DateUtil.getDate(new Date(), DateUtil.fullPattern);
		// A checkbox counts as set when its value ends with "true" and becomes "1", otherwise "0";
		// both parameters must be present.
		if(exceptionMail.endsWith("true")){
			exceptionMail = "1";
		}else{
			exceptionMail = "0";
		}
		if(exceptionSms.endsWith("true")){
			exceptionSms = "1";
		}else{
			exceptionSms = "0";
		}
		boolean isUpdate = true;
		List list = new ArrayList();
		// The existing mapping is looked up only when both ip and indicator are non-blank;
		// otherwise the list stays empty and the request is saved as new.
		if(StringUtils.isNotBlank(ip) && StringUtils.isNotBlank(indicator)) {
			list = sysMonitorNMappingService.getSysMonitorInfo(ip,indicator);
		}
		if(list == null || list.size() == 0){
			isUpdate = false;;
		}
		//存在数据并且是新增状态
		if(editFlag.equals("0") && list != null && list.size() > 0){
		    this.addResultInfo("failure", "该信息已存在，您只能编辑该信息", null);
			this.responseResult(response, this.getResultJSONStr());
			return;
		}
		// The response carries only the two timestamps, not the stored record.
		Map<String,String> map = new HashMap<String,String>();
		map.put("createTime", createTime);
		map.put("editTime", editTime);
		if(isUpdate){
			sysMonitorNMappingService.updateMonitor(ip,indicator,threshold,sigarOpr,exceptionMail,exceptionSms,remark,editTime,level);
			this.addResultInfo("success", "更新成功",map);
		}else{
			//直接保存
			sysMonitorNMappingService.saveMonitor(ip,indicator,threshold,sigarOpr,exceptionMail,exceptionSms,remark,createTime,editTime,level);
			this.addResultInfo("success", "保存成功",map);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	/**
	 * 系统监控 查询
	 * @param session
	 * @param request
	 * @param response
	 * @param ip
	 * @param indicator
	 */
	@RequestMapping("/monitor/querySysMonitor")
	private void querySysMonitor(HttpSession session,HttpServletRequest request,HttpServletResponse response,@QueryParam("ip") String ip,@QueryParam("indicator") String indicator) {
		// Only the first row of the lookup is used, with positions 0 to 10 mapped to the named
		// keys; with no row, the map stays empty and the response still reports success.
		List monitorlist = sysMonitorNMappingService.getSysMonitorInfo(ip,indicator);
		Map<String, String> map = new HashMap<String,String>();
		if(monitorlist != null && monitorlist.size()>0){
			Object[] o = (Object[]) monitorlist.get(0);
			map.put("ip", (String) o[0]);
			map.put("indicator", (String) o[1]);
			map.put("threshold", (String) o[2]);
			map.put("sigarOpr", (String) o[3]);
			// String.valueOf turns the level and both exception flags into text, giving "null" for
			// a null column.
			map.put("level", String.valueOf(o[4]));
			map.put("remark", (String) o[5]);
			map.put("exceptionMail", String.valueOf(o[6]));
			map.put("exceptionSms", String.valueOf(o[7]));
			map.put("thresholdRef", (String) o[8]);
			map.put("sigarRef", (String) o[9]);
			map.put("useKind", (String) o[10]);
		}
		this.addResultInfo("success","查询成功",map);
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 系统监控指标 删除
	 * @param session
	 * @param request
	 * @param response
	 * @param idsStr
	 */
	@RequestMapping("/monitor/delSysMonitor")
	private void delSysMonitor(HttpSession session,HttpServletRequest request,HttpServletResponse response,@RequestParam("idsStr") String idsStr) {
		try {
			// idsStr is handed to the service as one string, with the same failure reporting as
			// the other deletes.
			sysMonitorNMappingService.delMonitor(idsStr);
			this.addResultInfo("success", "删除成功", "");
		}catch (Exception e) {
			log.error("删除出错："+e);
			this.addResultInfo("failure", "删除出错",""+e);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 系统监控最新记录数据 查询
	 * @param session
	 * @param request
	 * @param response
	 * @param ip
	 * @param indicator
	 */
	@RequestMapping("/monitor/querySysMonitorNewInfo")
	private void querySysMonitorNewInfo(HttpSession session,HttpServletRequest request,HttpServletResponse response,
			@RequestParam("ip") String ip,@RequestParam("indicator") String indicator) {
		try {
			// The whole body is guarded: any exception, including get(0) on an empty list or a
			// number that fails to parse, yields a failure with a null payload.
			List monitorList = sysMonitorNService.findMonitorNewInfo(ip,indicator);
			Map<String,String> map = new HashMap<String,String>();
			if(monitorList != null){
				Object[] o = (Object[]) monitorList.get(0);
				//级别和阈值单独处理
				String level1 = userService.getCommonFieldValue("MonitorWarnLevel", "value", "0", "label");
				//取配置表级别
				String level = userService.getCommonFieldValue("MonitorWarnLevel", "value", String.valueOf(o[7]), "label");
				String threshold = "";
				String cycle = "";
				//实时监控显示配置表+实时监控值
				if(!"".equals(o[1]) && o[1] != null){
					threshold = (String)o[1];
				}else{
					threshold = (String)o[5];
				}
				// Builds the same "CYCLE_=x,CYCLE_LEVEL=y" expression as querySysMonitorTarget
				// from indexes 12 and 13, or "" when either part is missing.
				if(o[12] != null && !"".equals(o[12]) && o[13] != null && !"".equals(o[13])){
					cycle = "CYCLE_="+o[12]+",CYCLE_LEVEL="+o[13];
				}
				map.put("ip",(String) o[0]);
				map.put("threshold",threshold);
				map.put("editTime",(String) o[2]);
				map.put("remark",(String)o[2]);
				map.put("indicatorCn",(String)o[3]);
				map.put("valueThr",(String) o[6]);
			    map.put("indicator",(String) o[9]);
			    map.put("createTime",(String) o[10]);
			    map.put("nextTime",(String) o[11]);
			    map.put("cycle",cycle);
			    map.put("level",level1);
			    map.put("exception",(String) o[14]);
			    
			    //颜色标注逻辑判断
			    String valueThr = (String)o[6];
			    String operator = (String)(o[4]);
			    String thresholdType = String.valueOf(o[8]);
			    //颜色判断逻辑
			    if(valueThr != null && !"".equals(valueThr)){
		    		if(thresholdType.equals("1")){
		    			long tvalue = Long.valueOf(threshold);
		    			long vvalue = Long.valueOf(valueThr);
		    			if(operator.equals(">")){
		    				if(vvalue <=tvalue){
		    					map.put("level", level);
		    				}
		    			}else if(operator.equals(">=")){
		    				if(vvalue <tvalue){
		    					map.put("level", level);
	    					}
		    			}else if(operator.equals("<=")){
	    					if(vvalue >tvalue){
	    						map.put("level", level);
	    					}
	    				}else if(operator.equals("<")){
	    					if(vvalue >= tvalue){
	    						map.put("level", level);
	    					}
	    				}else{
	    					if(vvalue == tvalue){
	    						map.put("level", level);
	    					}
	    				}
		    		}else if(thresholdType.equals("2")){
		    			//阈值,实时监控都是21%类型，取数字
		    			double tvalue = Double.valueOf(threshold.substring(0, threshold.indexOf("%")));
		    			double vvalue = Double.valueOf(valueThr.substring(0, valueThr.indexOf("%")));
		    			if(operator.equals(">")){
		    				if(vvalue <=tvalue){
		    					map.put("level", level);
		    				}
		    			}else if(operator.equals(">=")){
		    				if(vvalue <tvalue){
		    					map.put("level", level);
	    					}
		    			}else if(operator.equals("<=")){
	    					if(vvalue > tvalue){
	    						map.put("level", level);
	    					}
	    				}else if(operator.equals("<")){
	    					if(vvalue >=tvalue){
	    						map.put("level", level);
	    					}
	    				}else{
	    					if(vvalue == tvalue){
	    						map.put("level", level);
	    					}
	    				}
		    		}else{
		    			if(valueThr.equals(threshold)){
		    				map.put("level", level);
		    			}
		    		}
			    }
			}
			this.addResultInfo("success", "", map);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 系统监控图表数据 查询
	 * @param session
	 * @param request
	 * @param response
	 * @param startTime
	 * @param endTime
	 * @param ip
	 * @param indicator
	 */
	@RequestMapping("/monitor/queryChartMonitor")
	private void queryChartMonitor(HttpSession session,HttpServletRequest request,HttpServletResponse response,
			@RequestParam("startTime") String startTime,@RequestParam("endTime") String endTime,@RequestParam("ip") String ip
			,@RequestParam("indicator") String indicator) {
		try {
			// Each returned row must be a map whose "timeStr" entry gives the x-axis label and
			// whose "count" entry gives the value.
			List monitorList = sysMonitorNService.findAllMonitorN(startTime,endTime,ip,indicator);
			String moduleResult = formatListToEchart(monitorList,"历史监控统计图","监控值","timeStr");
			//formatListToEchart返回json字符串
			Map<String,String> rs = new HashMap<String,String>();
			// The chart data is a JSON string placed under module, so the client receives it as
			// text inside the result JSON and has to parse it again.
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 数据转数组并返回
	 * @param list
	 * @param title
	 * @param lineName
	 * @param countName
	 * @return
	 */
	private String formatListToEchart(List list,String title,String lineName,String countName){
		// Builds parallel lists: nameList takes each row's countName entry and valueList the
		// matching value, so both hold one entry per row, in order.
		List nameList = new ArrayList();
		List valueList = new ArrayList();
		if(list != null && list.size() > 0){
			for(int i=0 ; i< list.size(); i++){
				Map<String,String> map = (Map<String,String>) list.get(i);
				nameList.add(map.get(countName));
				//百分比值取数字部分，其余为空
				String valuethr = map.get("count");
				String newValueThr = "";
				if(valuethr.indexOf("%") > -1){
					String s = valuethr.substring(0,valuethr.indexOf("%"));
					newValueThr = String.valueOf(Double.parseDouble(s));
				}
				valueList.add(newValueThr);
			}
		}
		// The returned JSON also carries the title, line name and countName that the chart is
		// drawn with.
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("lineName", lineName);
		data.put("countName", countName);
		data.put("nameList", nameList);
		data.put("valueList", valueList);
		return data.toString();
	}

	
}
