/*
 * Serves the HTTP endpoints for notifications: admin listing and search, viewing one notification
 * with its recipients, creating and editing, status changes, deletion, attachment upload, delete
 * and download over SFTP, and the per-user inbox, recycle bin and polling views. Most handlers
 * read request parameters, call NotificationService, fill the result envelope with addResultInfo
 * and then write it once with responseResult(getResultJSONStr()). The admin handlers also time the
 * request and record a system log through CommonLogGenerator and saveSysLog on both the success
 * and the failure path. Stored type and status codes become display labels through
 * getCommonMultiFieldValue lookups. Every SFTP delete or download is gated by isAttachmentName,
 * and getSftpHelper builds a fresh helper from stored configuration for each use.
 */
package com.ralmetia.core.web.notification;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.ShiroUser;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.SftpHelper;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.entity.notification.Notification;
import com.ralmetia.core.entity.notification.NotificationRel;
import com.ralmetia.core.service.notification.NotificationLogService;
import com.ralmetia.core.service.notification.NotificationRedisService;
import com.ralmetia.core.service.notification.NotificationService;
import com.ralmetia.core.service.security.DepartmentService;
import com.ralmetia.core.service.security.RoleService;
import com.ralmetia.core.service.security.UserService;
import com.ralmetia.core.web.CoreBundle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * Spring MVC controller whose handlers return void and write the JSON body themselves through the
 * BaseController helpers, instead of resolving a view.
 */
@Controller
public class NotificationController extends BaseController{
	@Autowired
    private NotificationService notificationService;
	/**
	 * Supplies the relation ids matched against the current user and the cached notification
	 * strings for polling.
	 */
	@Autowired
	private NotificationRedisService notificationRedisService;
	@Autowired
    private DepartmentService departmentService;
	@Autowired
    private RoleService roleService;
	@Autowired
	private UserService userService;
	/**
	 * Supplies the ids of notifications the current user has already read, used to mark or filter
	 * inbox rows.
	 */
	@Autowired
    private NotificationLogService notificationLogService;

    /**
     * Pages through notifications for administrators. When allFlag is "true" it lists everything;
     * otherwise it filters by keywords, time range and type. Each row comes back as a positional
     * array (id, title, type code, publish time, effect start, effect end, status code, level) and
     * is rebuilt as a JSON object with labels in place of codes.
     */
    @RequestMapping(value = "/sysmng/notification/query", method = RequestMethod.POST)
    public void query(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
    	String moduleName = this.getModuleName(request);
    	// Start of the elapsed time that saveSysLog receives in milliseconds, cast to int.
    	long lStart = Calendar.getInstance().getTimeInMillis();
        // start and limit are parsed before the try block, so a missing or non-numeric value
        // throws out of the handler with no log and no response body.
        int start = Integer.parseInt(request.getParameter("start"));
        int limit = Integer.parseInt(request.getParameter("limit"));
        String allFlag = request.getParameter("allFlag");
        String keyWords = request.getParameter("keyWords");
        String type = request.getParameter("type");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        // Form fields send date and time joined by a T; replacing it gives the "yyyy-MM-dd HH:mm"
        // form that the search and parsing code expect. Null or empty values are passed on
        // unchanged.
        if (startTime!=null&&startTime.length()>0) {
        	startTime=startTime.replace("T", " ");
		}
        if (endTime!=null&&endTime.length()>0) {
        	endTime=endTime.replace("T", " ");
		}
        //获取消息类型
        HashMap<String, String> notificationType=notificationService.getCommonMultiFieldValue("notificationType","value","01,02,03,04","label");
        //获取状态
        HashMap<String, String> notificationStatus=notificationService.getCommonMultiFieldValue("notificationStatus","value","0,1,2","label");
        
        // Full-pattern formatter used when an effect start time is not 16 characters long, such as
        // a value that carries seconds.
        SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.fullPattern);
        
        // The bundle locale must be set before the getString calls below, so that the log
        // parameter templates come out in the user's language.
        CoreBundle.setLc(getI18NLocale());
		// Each template is filled with the raw request value; String.format renders a missing
		// parameter as the text "null".
		StringBuffer params=new StringBuffer();
		 params.append(String.format(CoreBundle.getString("notify.allflag"),allFlag));
		 params.append(String.format(CoreBundle.getString("notify.keywords"),keyWords));
		 params.append(String.format(CoreBundle.getString("notify.type"),type));
		 params.append(String.format(CoreBundle.getString("notify.starttime"),startTime));
		 params.append(String.format(CoreBundle.getString("notify.endtime"),endTime));
		 String optType=getCurrentRb().getString("opt.query");
        Page result=null;
        try {
            // A missing allFlag throws here inside the try, so the request takes the failure
            // branch and is still logged and answered.
            if (allFlag.equals("true")) {
            	result = notificationService.queryAll(start, limit);
			}else {
            	result = notificationService.searchNotifications(keyWords,startTime,endTime,type,start, limit);
			}
            
			// A null element list skips the conversion, and the Page is returned with whatever the
			// service put in it.
			List resultList = result.getElements();
			if (resultList!=null) {
				JSONArray records=new JSONArray();
				for (int i = 0; i < resultList.size(); i++) {
					// JSONArray.fromObject gives indexed access to the row whether the service
					// returns an Object[] or a List.
					JSONArray ja=JSONArray.fromObject(resultList.get(i));
					JSONObject obj=new JSONObject();
					obj.put("id", ja.get(0));
					obj.put("title", ja.get(1));
					// A code missing from the label map, such as one outside 01 to 04, puts a null
					// label under "type".
					obj.put("type", notificationType.get(ja.get(2)));
					obj.put("publishTime", ja.get(3));
					obj.put("effectStartTime", ja.get(4));
					obj.put("effectEndTime", ja.get(5));
					obj.put("status", notificationStatus.get(ja.get(6)));
					
					obj.put("level", ja.get(7));
					// The current time is read once per row and compared with that row's effect
					// start time.
					Date d=new Date();
					try {
						// stopFlag is true while the effect start is still in the future. The
						// value must match "yyyy-MM-dd HH:mm" as the form saves it, or
						// "yyyy-MM-dd HH:mm:ss". If it does not parse, the record is sent without
						// stopFlag.
						Date startDate=(ja.getString(4).length()==16?new SimpleDateFormat("yyyy-MM-dd HH:mm"):sdf).parse(ja.getString(4));
						obj.put("stopFlag", d.before(startDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					records.add(obj);
				}
				// The labelled JSON rows replace the raw rows, so the envelope carries the
				// client-ready form while keeping the Page total.
				result.setElements(records);
				
			}
			String rs=getCurrentRb().getString("rst.success");
      	  	// The success log records the Page total, not the number of rows in the current page.
      	  	String log=CommonLogGenerator.genarateCommonLog(
      				params.toString(),
      				optType,
      				optType,
      				result.getTotal(), null
      				, rs
      				,this.getI18NLocale());
      	 
      	  this.saveSysLog(
      			request,
      			true, 
      			Constants.SYSLOGSOPERATETYPE_QUERY,
      			moduleName, 
      			log, 
      			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
            addResultInfo("success", getI18NReader().getQuerySuccessMsg(), result);
        } catch (Exception e) {
        	String rs=getCurrentRb().getString("rst.failure");
	      	String log=CommonLogGenerator.genarateCommonLog(
	  				params.toString(),
	  				optType,
	  				optType,
	  				null, e.getMessage()
	  				, rs
	  				,this.getI18NLocale());
	  	
	  	  this.saveSysLog(
	  			request,
	  			false, 
	  			Constants.SYSLOGSOPERATETYPE_QUERY,
	  			moduleName, 
	  			log, 
	  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
            // On failure the exception message is appended to the localized failure text, and the
            // data slot is an empty string.
            addResultInfo("failure", getI18NReader().getQueryFailureMsg() + e.getMessage(), "");
            e.printStackTrace();
        }
        this.responseResult(response, getResultJSONStr());
    }
    
    
    /**
     * Returns the recipient relations of one notification. Only ServiceException is caught, so any
     * other exception leaves the handler without a response.
     */
    @RequestMapping(value = "/sysmng/notification/queryNotificationRefInfo", method = RequestMethod.POST)
    public void queryNotificationRefInfo(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        
        String id = request.getParameter("id");
        try {
        	List result = notificationService.queryRefInfoById(id);
            addResultInfo("success", getI18NReader().getQuerySuccessMsg(), result);
        } catch (ServiceException e) {
            e.printStackTrace();
            addResultInfo("failure", getI18NReader().getQueryFailureMsg() + e.getMessage(), e.getMessage());
        }
        this.responseResult(response, getResultJSONStr());
    }
    
    /**
     * Looks up the relation targets of a notification by kind. "D" maps to 0 and "R" maps to 1;
     * any other value, for example "U", maps to 2. A missing type parameter throws before the try.
     */
    @RequestMapping(value = "/sysmng/notification/queryNotificationRefInfoByType", method = RequestMethod.POST)
    public void queryNotificationRefInfoByType(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        
        String id = request.getParameter("id");
        String typeStr = request.getParameter("type");
        Object result=null;
        int type;
        if (typeStr.equals("D")) {
        	type=0;
        }else if(typeStr.equals("R")){
        	type=1;
        }else {
        	type=2;
        }
        try {
        	result = notificationService.queryRefInfoByType(id,type);
            addResultInfo("success", getI18NReader().getQuerySuccessMsg(), result);
        } catch (Exception e) {
            addResultInfo("failure", getI18NReader().getQueryFailureMsg() + e.getMessage(), null);
            e.printStackTrace();
        }
        // For type 0, the raw service result is written as is instead of the usual result
        // envelope; a failed query has no result and gets the envelope.
        if (type==0&&result!=null) {
        	this.responseResult(response, result.toString());	
		}else {
			this.responseResult(response, getResultJSONStr());
		}
        
    }
    
    /**
     * Loads one notification, swaps its type and status codes for labels, serializes it with
     * getJSONdata and adds refStr, the comma-joined names of its relations. If no notification
     * matches the id, nothing is added to the envelope before it is written.
     */
    @RequestMapping(value = "/sysmng/notification/queryNotificationWithRefInfo", method = RequestMethod.POST)
    public void queryNotificationWithRefInfo(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        	
    	String id = request.getParameter("id");

    	try {
        	Notification n=(Notification) notificationService.searchNotifications(id);
        	HashMap<String, String> notificationType=notificationService.getCommonMultiFieldValue("notificationType","value","01,02,03,04","label");
            //获取状态
        	HashMap<String, String> notificationStatis=notificationService.getCommonMultiFieldValue("notificationStatus","value","0,1,2","label");
        	if (n!=null) {
        		// Labels overwrite the codes on this entity instance just before it is serialized
        		// for the response.
        		n.setType(notificationType.get(n.getType()));
            	n.setStatus(notificationStatis.get(n.getStatus()));
            	JSONObject obj=n.getJSONdata(n);
            	
                List result = notificationService.queryRefInfoById(id);
                String refStr="";
                for (Object o : result) {
					// Each relation entry must be a JSONObject with a "name" key; getString throws
					// if the key is absent.
					JSONObject jo=(JSONObject) o;
					refStr+=jo.getString("name")+",";
				}
                // Drops the trailing comma, so names "A" and "B" give "A,B"; no names give "".
                refStr=refStr.length()>0?refStr.substring(0, refStr.length()-1):refStr;
                obj.put("refStr", refStr);
                addResultInfo("success", getI18NReader().getQuerySuccessMsg(), obj);
			}
        	
    	} catch (ServiceException e) {
    		e.printStackTrace();
    		addResultInfo("failure", getI18NReader().getQueryFailureMsg() + e.getMessage(), e.getMessage());
    	}
    	this.responseResult(response, getResultJSONStr());
    }
    
    /**
     * Creates a notification when id is empty and edits the stored one otherwise. refIdsStr,
     * effectStartTime and effectEndTime are used without null checks, so both paths need them
     * present.
     */
    @RequestMapping(value = "/sysmng/notification/saveNotification", method = RequestMethod.POST)
    public void saveNotification(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        String moduleName = this.getModuleName(request);
    	long lStart = Calendar.getInstance().getTimeInMillis();
    	
    	String id=request.getParameter("id");
    	String title=request.getParameter("title");
    	String type=request.getParameter("type");
    	String relType=request.getParameter("relType");
    	String effectStartTime=request.getParameter("effectStartTime");
    	String effectEndTime=request.getParameter("effectEndTime");
    	String content=request.getParameter("content");
    	String refIdsStr=request.getParameter("refIdsStr");
    	
    	String file=request.getParameter("file");
    	String fileReal=request.getParameter("fileUUID");
    	String level=request.getParameter("level");
    	String status=request.getParameter("status");
    	// Splitting keeps the order of ids, so "a,b" gives two ids; an empty string gives one
    	// empty id, which still becomes a relation.
    	String [] refIds=refIdsStr.split(",");
    	
    	Notification n=new Notification();
    	
    	CoreBundle.setLc(getI18NLocale());
    	if(id!=null&&id.length()>0)	{
    		// The edit path works on the persisted entity, so fields not set below keep their
    		// stored values, including publishTime.
    		n=(Notification) notificationService.searchNotifications(id);
    		
        	
        	n.setContent(content);
        	n.setEffectEndTime(effectEndTime.replace("T", " "));
        	n.setEffectStartTime(effectStartTime.replace("T", " "));
        	n.setFile(file);
        	// fileReal is the comma-separated list of stored attachment names. When it differs
        	// from the stored list, every stored name missing from the new list is removed from
        	// SFTP. For stored "x,y" and submitted "y,z", only x is deleted before the new list is
        	// saved.
        	if (!fileReal.equals(n.getFileReal())) {
        		if (n.getFileReal()!=null&&n.getFileReal().length()>0) {
        			String [] filesInDataBase=n.getFileReal().split(",");
    	        	String [] filesFromJsp=fileReal.split(",");
    	        	List<String> filesToDelete=new ArrayList<String>();
    	        	for (String fileInDataBase : filesInDataBase) {
    	        		boolean exsist=false;
    	        		for (String fileFromJsp : filesFromJsp) {
							if (fileInDataBase.equals(fileFromJsp)) {
								exsist=true;
								break;
							}
						}
    	        		if (!exsist) {
    	        			filesToDelete.add(fileInDataBase);
    					}
    	        	}
    	        	
    	        	for (String fileRealName : filesToDelete) {
    	        		// Only names that pass the single-entry check are sent to SFTP; others are
    	        		// skipped silently.
    	        		if (isAttachmentName(fileRealName)) {
    	        			notificationService.deleteAttachment(getSftpHelper(), fileRealName);
    	        		}
    				}
				}
    			n.setFileReal(fileReal);
			}
        	n.setLevel(level);
        	n.setStatus(status);
        	n.setTitle(title);
        	n.setType(type);
        	//relType是否修改
			String oldRelType="";
        	for (NotificationRel nr : n.getRels()) {
        		oldRelType=nr.getRelType();
			}
			// With an unchanged relation type, the existing relation objects are reused for ids
			// that are still selected, new ones are created for added ids, and unselected ones are
			// dropped. For old relations {A, B} and ids [B, C], the B object is kept, C is new and
			// A is gone.
			if (oldRelType.equals(relType)) {
				HashSet<NotificationRel> newRel=new HashSet<NotificationRel>();
				for (String refId : refIds) {
					boolean containFlag=false;
					for (NotificationRel nr : n.getRels()) {
						if (nr.getRelId().equals(refId)) {
							newRel.add(nr);
							containFlag=true;
							break;
						}
					}
					if (!containFlag) {
						NotificationRel r=new NotificationRel(refId,relType);
			        	// The back-reference to the notification is set by hand here, while the
			        	// rebuild branch goes through addNotificationRel.
			        	r.setNotification(n);
			        	newRel.add(r);
					}
				}
				n.setRels(newRel);
				
			}else {
				// A changed relation type discards every old relation and builds a fresh set from
				// the submitted ids.
				n.setRels(new HashSet<NotificationRel>());
				for (String refId : refIds) {
					NotificationRel r=new NotificationRel(refId,relType);
					n.addNotificationRel(r);
				}
			}
    		
    		
    		//记录日志
            StringBuffer params=new StringBuffer();
            // The edit log records the request id, which is known before saving.
            params.append(String.format(CoreBundle.getString("notify.add.id"),id));
    		 String optType=getCurrentRb().getString("opt.edit");
    		 try {
    			 
 	        	 notificationService.updateNotificationBySql(n,true);
 	        	 // The success envelope is filled before logging, so the client sees success even
 	        	 // if building the log text fails afterwards.
 	        	 addResultInfo("success", getI18NReader().getUpdateSuccessMsg(), null);
 	        	 String rs=getCurrentRb().getString("rst.success");
 			     String log=CommonLogGenerator.genarateCommonLog(
 				  				params.toString(),
 				  				optType,
 				  				optType,
 				  				null, null
 				  				, rs
 				  				,this.getI18NLocale());
 				 	
 				  this.saveSysLog(
 				  			request,
 				  			true, 
 				  			Constants.SYSLOGSOPERATETYPE_EDIT,
 				  			moduleName, 
 				  			log, 
 				  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
 	         } catch (Exception e) {
 	        	 addResultInfo("failure", getI18NReader().getUpdateFailureMsg() + e.getMessage(), null);
 	        	 String rs=getCurrentRb().getString("rst.failure");
 			     String log=CommonLogGenerator.genarateCommonLog(
 				  				params.toString(),
 				  				optType,
 				  				optType,
 				  				null, e.getMessage()
 				  				, rs
 				  				,this.getI18NLocale());
 				 	
 				  this.saveSysLog(
 				  			request,
 				  			false, 
 				  			Constants.SYSLOGSOPERATETYPE_EDIT,
 				  			moduleName, 
 				  			log, 
 				  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
 	             e.printStackTrace();
 	         }
    		
		}else {
			// The create path fills a new entity from the form, but sets status to "0" and ignores
			// the submitted status.
			n.setContent(content);
	    	n.setEffectEndTime(effectEndTime.replace("T", " "));
	    	n.setEffectStartTime(effectStartTime.replace("T", " "));
	    	n.setFile(file);
	    	n.setFileReal(fileReal);
	    	n.setLevel(level);
	    	// The publish time is captured once and returned to the client with the new id, so the
	    	// list can show it without a reload.
	    	String dateString = new SimpleDateFormat(DateUtil.fullPattern).format(new Date());
	    	n.setPublishTime(dateString);
	    	n.setStatus("0");
	    	n.setTitle(title);
	    	n.setType(type);
	    	for (String refId : refIds) {
				NotificationRel r=new NotificationRel(refId,relType);
				n.addNotificationRel(r);
			}
	    	//记录日志
	    	StringBuffer params=new StringBuffer();
	    	 String optType=getCurrentRb().getString("opt.add");
			try {
				String newId=notificationService.saveNotification(n);
				JSONObject infoObj=new JSONObject();
				infoObj.put("id", newId);
				infoObj.put("publishTime", dateString);
		        addResultInfo("success", getI18NReader().getAddSuccessMsg(), infoObj);
		        params.append(String.format(CoreBundle.getString("notify.add.id"),newId));
		        String rs=getCurrentRb().getString("rst.success");
			    String log=CommonLogGenerator.genarateCommonLog(
			  				params.toString(),
			  				optType,
			  				optType,
			  				null, null
			  				, rs
			  				,this.getI18NLocale());
			 	
			  this.saveSysLog(
			  			request,
			  			true, 
			  			Constants.SYSLOGSOPERATETYPE_ADD,
			  			moduleName, 
			  			log, 
			  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
		    } catch (Exception e) {
		        addResultInfo("failure", getI18NReader().getAddFailureMsg() + e.getMessage(), null);
		        String rs=getCurrentRb().getString("rst.failure");
			    String log=CommonLogGenerator.genarateCommonLog(
			  				params.toString(),
			  				optType,
			  				optType,
			  				null, e.getMessage()
			  				, rs
			  				,this.getI18NLocale());
			 	
			  this.saveSysLog(
			  			request,
			  			false, 
			  			Constants.SYSLOGSOPERATETYPE_ADD,
			  			moduleName, 
			  			log, 
			  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
		        e.printStackTrace();
		    }
		}
		
        this.responseResult(response, getResultJSONStr());
    }
    
    /**
     * Sets one status on every id in the comma-separated idsStr in a single service call, and logs
     * it as a memory-data update.
     */
    @RequestMapping(value = "/sysmng/notification/changeStatus", method = RequestMethod.POST)
    public void changeStatus(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        String moduleName = this.getModuleName(request);
    	long lStart = Calendar.getInstance().getTimeInMillis();
    	String idsStr=request.getParameter("idsStr");
    	String status=request.getParameter("status");
    	
    	CoreBundle.setLc(getI18NLocale());
    	StringBuffer params=new StringBuffer();
    	params.append(String.format(CoreBundle.getString("notify.update.status"),status));
    	params.append(String.format(CoreBundle.getString("notify.add.id"),idsStr));
    	String optType=getCurrentRb().getString("opt.update");
    	
    	// Status "1" selects the enable description for the log; any other value, for example "2",
    	// selects the disable description.
    	String des=status.equals("1")?CoreBundle.getString("notify.update.enable"):CoreBundle.getString("notify.update.disable");
    	
    	try {
    		notificationService.updateStatus(idsStr.split(","),status);
    		String rs=getCurrentRb().getString("rst.success");
		    String log=CommonLogGenerator.genarateCommonLog(
		  				params.toString(),
		  				optType,
		  				des,
		  				null, null
		  				, rs
		  				,this.getI18NLocale());
		 	
		  this.saveSysLog(
		  			request,
		  			true, 
		  			Constants.SYSLOGSOPERATETYPE_UPDATE_MEMORYDATA,
		  			moduleName, 
		  			log, 
		  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
    		addResultInfo("success", getI18NReader().getUpdateSuccessMsg(), null);
    	} catch (Exception e) {
    		String rs=getCurrentRb().getString("rst.failure");
		    String log=CommonLogGenerator.genarateCommonLog(
		  				params.toString(),
		  				optType,
		  				des,
		  				null, null
		  				, rs
		  				,this.getI18NLocale());
		 	
		  this.saveSysLog(
		  			request,
		  			false, 
		  			Constants.SYSLOGSOPERATETYPE_UPDATE_MEMORYDATA,
		  			moduleName, 
		  			log, 
		  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
    		e.printStackTrace();
    		addResultInfo("failure", getI18NReader().getUpdateFailureMsg() + e.getMessage(), null);
		}    	
    	this.responseResult(response, getResultJSONStr());
    }
    
    /**
     * Handles attachment upload (the default when type is absent) and deletion. Any other type
     * value adds nothing to the envelope before it is written.
     */
    @RequestMapping(value = "/sysmng/notification/attachmentOperate", method = RequestMethod.POST)
    public void attachmentOperate(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
        // Encoding and content type are set before anything is written, so the response is
        // text/html in UTF-8.
        response.setCharacterEncoding("UTF-8");  
        response.setContentType("text/html; charset=utf-8");  
        String type=request.getParameter("type")!=null?request.getParameter("type"):"upload";
        String realFileNamesStr=request.getParameter("realFileNamesStr");
    	if (type.equals("upload")) {
    		// The upload branch needs a multipart request with a part named "uploadfile"; a plain
    		// request makes the cast throw outside the try.
    		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        	CommonsMultipartFile file = (CommonsMultipartFile) multipartRequest.getFile("uploadfile");
        	String realFileName=file.getOriginalFilename();
        	try {
        		String uuidName=notificationService.saveAttachment(getSftpHelper(),realFileName,file.getInputStream());
				// The message slot carries the original file name and the data slot carries the
				// stored name returned by the service, which the client later submits as fileUUID.
				addResultInfo("success", realFileName, uuidName);
			} catch (Exception e) {
				e.printStackTrace();
				addResultInfo("failure",  getI18NReader().getAddFailureMsg() + e.getMessage(), null);
			}
		}else if (type.equals("delete")) {
			String [] fileRealNames=realFileNamesStr.split(",");
			try {
				// Names are deleted in order, and the first failing deletion stops the loop and
				// leaves the remaining files in place.
				for (String fileRealName : fileRealNames) {
					if (isAttachmentName(fileRealName)) {
						notificationService.deleteAttachment(getSftpHelper(),fileRealName);
					}
				}
				addResultInfo("success", getI18NReader().getDeleteSuccessMsg(), "");
			} catch (Exception e) {
				addResultInfo("failure",  getI18NReader().getAddFailureMsg() + e.getMessage(), null);
				e.printStackTrace();
			}
		}
    	
    	this.responseResult(response, getResultJSONStr());
    	
    }
    
    /**
     * Streams one stored attachment from SFTP as a download, using mngFileName for the name the
     * browser shows and mngFileRealName for the stored name.
     */
    @RequestMapping(value = "/sysmng/notification/attachmentDownload", method = RequestMethod.GET)
    public void attachmentDownload(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
    	notificationService.getCommonMultiFieldValue("notificationSftpProperties","name","username,ip,password,port,dir","value");
    	
    	String mngFileName=request.getParameter("mngFileName");
    	String mngFileRealName=request.getParameter("mngFileRealName");
    	final String agent = request.getHeader("USER-AGENT");  
    	// For a non-MSIE agent, the display name is URL-decoded and then MIME B-encoded in UTF-8
    	// for the Content-disposition header. A missing or MSIE agent leaves the name exactly as
    	// sent.
    	if (agent != null && agent.indexOf("MSIE") == -1) { 
            mngFileName = URLDecoder.decode(mngFileName, "utf-8");  
            mngFileName = MimeUtility.encodeText(mngFileName, "UTF8", "B");  
        }
    	InputStream input = null;  
        BufferedInputStream bis = null;  
        BufferedOutputStream bos = null;  
    	// An empty stored name or one that fails the name check writes no body and sets no
    	// download headers.
    	if (mngFileRealName.length()!=0 && isAttachmentName(mngFileRealName)) {
    		try {
    			input = notificationService.downloadAttachment(getSftpHelper(),mngFileRealName);
    			// Resetting drops any buffered output and headers, so the download headers below
    			// are the only ones sent.
    			response.reset();  
                response.setContentType("application/x-msdownload");  
                response.setHeader("Content-disposition", "attachment; filename="+mngFileName); 
                bis = new BufferedInputStream(new BufferedInputStream(input));  
                bos = new BufferedOutputStream(response.getOutputStream());  
                
                byte[] buff = new byte[128];  
                int bytesRead;  
                // The file is copied in 128-byte chunks until read returns -1 at end of stream.
                while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {  
                    bos.write(buff, 0, bytesRead);  
                }  
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
                	// The output is flushed and closed before the SFTP input stream is closed; an
                	// IOException on either close is only printed.
                	try {
                        if (bos != null) {
                        	bos.flush();  
                        	bos.close();  
                        }
                        if (input != null) {  
                        	input.close();  
                        }  
					} catch (IOException e) {
						e.printStackTrace();
					}  
                
            }  
		}
    }

    
    /**
     * Deletes notifications by comma-separated ids and then their attachment files. Attachment
     * names are read before the rows are removed, and files are deleted only after the removal
     * succeeds, so a failed removal leaves every file in place.
     */
    @RequestMapping(value = "/sysmng/notification/removeNotifications", method = RequestMethod.POST)
    public void removeNotifications(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {

    	String moduleName = this.getModuleName(request);
    	long lStart = Calendar.getInstance().getTimeInMillis();
    	
        String idsStr = request.getParameter("idsStr");
        String [] ids=idsStr.split(",");
        CoreBundle.setLc(getI18NLocale());
    	StringBuffer params=new StringBuffer();
    	params.append(String.format(CoreBundle.getString("notify.add.id"),idsStr));
    	String optType=getCurrentRb().getString("opt.delete");
        // Splitting drops trailing empty strings, so an idsStr of "," yields no ids. In that case
        // nothing is added to the envelope and nothing is logged.
        if (ids.length>0) {
        	try {
        		List<String> attachments=notificationService.queryAttachmentByIds(ids);
        		notificationService.removeNotifications(ids);
        		for (String att : attachments) {
        			if (isAttachmentName(att)) {
        				notificationService.deleteAttachment(getSftpHelper(), att);
        			}
				}
        		String rs=getCurrentRb().getString("rst.success");
			    String log=CommonLogGenerator.genarateCommonLog(
			  				params.toString(),
			  				optType,
			  				optType,
			  				null, null
			  				, rs
			  				,this.getI18NLocale());
			 	
			  this.saveSysLog(
			  			request,
			  			true, 
			  			Constants.SYSLOGSOPERATETYPE_DELETE,
			  			moduleName, 
			  			log, 
			  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
			  addResultInfo("success", getI18NReader().getDeleteSuccessMsg(), null);
			  
			} catch (Exception e) {
				e.printStackTrace();
				String rs=getCurrentRb().getString("rst.failure");
			    String log=CommonLogGenerator.genarateCommonLog(
			  				params.toString(),
			  				optType,
			  				optType,
			  				null, e.getMessage()
			  				, rs
			  				,this.getI18NLocale());
			 	
			  this.saveSysLog(
			  			request,
			  			false, 
			  			Constants.SYSLOGSOPERATETYPE_DELETE,
			  			moduleName, 
			  			log, 
			  			(int) (Calendar.getInstance().getTimeInMillis() - lStart));
			    addResultInfo("failure", getI18NReader().getDeleteFailureMsg() + e.getMessage(),null);
			}
		}

        this.responseResult(response, getResultJSONStr());
    }
    
    /**
     * Moves notifications into the current user's recycle bin. The whole idsStr is handed to the
     * service unsplit, and timing goes only to the application logger, not to the system log.
     */
    @RequestMapping(value = "/sysmng/notification/userRemoveNotification", method = RequestMethod.POST)
    public void userRemoveNotification(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {

    	long lStart = Calendar.getInstance().getTimeInMillis();
    	
        String idsStr = request.getParameter("idsStr");
        try {
        	notificationService.userRemoveNotification(getUser().getId(),idsStr);
        	log.info("用户将公告"+idsStr+"移入回收站成功，用时 "+(Calendar.getInstance().getTimeInMillis() - lStart)+"ms");
        	addResultInfo("success", getI18NReader().getDeleteSuccessMsg(), "");
		} catch (Exception e) {
			log.info("用户将公告"+idsStr+"移入回收站失败，用时 "+(Calendar.getInstance().getTimeInMillis() - lStart)+"ms");
			e.printStackTrace();
			addResultInfo("failure", getI18NReader().getDeleteFailureMsg() + e.getMessage(),"");
		}
        this.responseResult(response, getResultJSONStr());
    }
    
    /**
     * Lists the current user's notifications for one view chosen by readFlag: all, unRead, read or
     * delete. Rows come back as positional arrays (id, title, type code, publish time, level) and
     * are rebuilt with a read marker and a day key for grouping.
     */
    @RequestMapping(value = "/sysmng/notification/queryUserNotificationsFromORACLE", method = RequestMethod.POST)
    public void queryUserNotificationsFromORACLE(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
    	long stime = Calendar.getInstance().getTimeInMillis();//日志
    	String moduleName = this.getModuleName(request);
    	// Every request parameter is copied into this map only so that its toString can go into
    	// the system log.
    	Map<String, String> params = new HashMap<>();
    	try {
    		Enumeration e=request.getParameterNames();
    		while(e.hasMoreElements()){
    			Object object=e.nextElement();
    			params.put(object.toString(), request.getParameter(object.toString()).toString());
    		}
		} catch (Exception e) {
			log.error("获取request参数失败"+e);
		}
    	String optType=getCurrentRb().getString("opt.query");
    	
    	String readFlag = request.getParameter("readFlag");
    	String keyWords = request.getParameter("keyWords");
    	ShiroUser user = getUser();
    	//获取消息类型
        HashMap<String, String> notificationType=notificationService.getCommonMultiFieldValue("notificationType","value","01,02,03","label");
		List<String> relIds = notificationRedisService.getCurrentUserDeptOrRole(user.getId());
		// The read ids are fetched outside the try, so a failure here escapes the handler with no
		// log and no response.
		List<String> readIds = notificationLogService.queryAllReadNotifications(user.getId());
		log.info("已经查看过的消息数目："+readIds.size());
		try {
			List resultList=null;
			// Only the unRead and read views pass readIds to the service; the all and delete views
			// receive null and mark read state afterwards. An unrecognised readFlag leaves
			// resultList null, and the size call in the log then throws into the failure branch.
			if (readFlag.equals("all")) {//全部
				resultList = notificationService.queryNotificationsByRelIds(relIds,null,user.getId(),keyWords,readFlag);
			}else if (readFlag.equals("unRead")) {//未读
				resultList = notificationService.queryNotificationsByRelIds(relIds,readIds,user.getId(),keyWords,readFlag);
			}else if (readFlag.equals("read")) {//已读
				resultList = notificationService.queryNotificationsByRelIds(relIds,readIds,user.getId(),keyWords,readFlag);
			}else if (readFlag.equals("delete")) {//删除
				resultList = notificationService.queryNotificationsByRelIds(relIds,null,user.getId(),keyWords,readFlag);
			}
			if (resultList!=null) {
				JSONArray records=new JSONArray();
				for (int i = 0; i < resultList.size(); i++) {
					JSONArray ja=JSONArray.fromObject(resultList.get(i));
					if (readFlag.equals("all")) {//全部
						JSONObject obj=new JSONObject();
						obj.put("id", ja.get(0).toString());
						obj.put("title", ja.get(1).toString());
						obj.put("type", notificationType.get(ja.get(2).toString()));
						obj.put("publishTime", ja.get(3).toString());
						obj.put("level", ja.get(4).toString());
						// A row counts as read when its id appears among the user's read ids,
						// compared as strings.
						if (readIds.contains(ja.get(0).toString())) {
							obj.put("read", "1");
						}else {
							obj.put("read", "0");
						}
						// groupTime is the first ten characters of the publish time, so
						// "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd". A shorter value throws and
						// fails the whole request.
						obj.put("groupTime", ja.get(3).toString().substring(0, 10));
						records.add(obj);
					}else if (readFlag.equals("unRead")) {//未读
						JSONObject obj=new JSONObject();
						obj.put("id", ja.get(0).toString());
						obj.put("title", ja.get(1).toString());
						obj.put("type", notificationType.get(ja.get(2).toString()));
						obj.put("publishTime", ja.get(3).toString());
						obj.put("level", ja.get(4).toString());
						obj.put("read", "0");
						obj.put("groupTime", ja.get(3).toString().substring(0, 10));
						records.add(obj);
					}else if (readFlag.equals("read")) {//已读
						JSONObject obj=new JSONObject();
						obj.put("id", ja.get(0).toString());
						obj.put("title", ja.get(1).toString());
						obj.put("type", notificationType.get(ja.get(2).toString()));
						obj.put("publishTime", ja.get(3).toString());
						obj.put("level", ja.get(4).toString());
						obj.put("read", "1");
						obj.put("groupTime", ja.get(3).toString().substring(0, 10));
						records.add(obj);
					}else if (readFlag.equals("delete")) {//删除
						JSONObject obj=new JSONObject();
						obj.put("id", ja.get(0).toString());
						obj.put("title", ja.get(1).toString());
						obj.put("type", notificationType.get(ja.get(2).toString()));
						obj.put("publishTime", ja.get(3).toString());
						obj.put("level", ja.get(4).toString());
						if (readIds.contains(ja.get(0).toString())) {
							obj.put("read", "1");
						}else {
							obj.put("read", "0");
						}
						obj.put("groupTime", ja.get(3).toString().substring(0, 10));
						records.add(obj);
					}
				}
				resultList=records;
			}
			String logStr = CommonLogGenerator.genarateCommonLog(
  				params.toString(),
  				optType,
  				optType,
  				(long) resultList.size(),
  				"成功", null
  				,this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();
			this.saveSysLog(
  			request,
  			true, 
  			Constants.SYSLOGSOPERATETYPE_QUERY,
  			moduleName, 
  			logStr, 
  			(int) (etime - stime));
			addResultInfo("success", getI18NReader().getQuerySuccessMsg(), resultList);
		} catch (Exception e) {
			String logStr = CommonLogGenerator.genarateCommonLog(
	  				params.toString(),
	  				optType,
	  				optType,
	  					null, e.getMessage(), null
	  				,this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();
			this.saveSysLog(
	  			request,
	  			false, 
	  			Constants.SYSLOGSOPERATETYPE_QUERY,
	  			moduleName, 
	  			logStr, 
	  			(int) (etime - stime));
			addResultInfo("failure",  getI18NReader().getQueryFailureMsg() + e.getMessage(), e.getMessage());
			e.printStackTrace();
		}

    	this.responseResult(response, getResultJSONStr());
    } 
    
    /**
     * Returns the list from queryGlobalNotifyH in the standard envelope and records a query log
     * entry for both outcomes.
     */
    @RequestMapping(value = "/unauth/notification/queryGlobalNotify", method = RequestMethod.POST)
    private void  queryGlobalNotify(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response){
    	long stime = Calendar.getInstance().getTimeInMillis();//日志
    	String moduleName = this.getModuleName(request);
    	Map<String, String> params = new HashMap<>();
    	try {
    		Enumeration e=request.getParameterNames();
    		while(e.hasMoreElements()){
    			Object object=e.nextElement();
    			params.put(object.toString(), request.getParameter(object.toString()).toString());
    		}
		} catch (Exception e) {
			log.error("获取request参数失败"+e);
		}
    	String optType=getCurrentRb().getString("opt.query");
    	try {
    		List<Notification> rs=notificationService.queryGlobalNotifyH();
    		String logStr = CommonLogGenerator.genarateCommonLog(
    				params.toString(),
    				optType,
    				optType,
    				(long) rs.size(),
    				"成功", null
    				,this.getI18NLocale());
    		long etime = Calendar.getInstance().getTimeInMillis();
    		this.saveSysLog(
    				request,
    				true, 
    				Constants.SYSLOGSOPERATETYPE_QUERY,
    				moduleName, 
    				logStr, 
    				(int) (etime - stime));
    		addResultInfo("success", getI18NReader().getQuerySuccessMsg(), rs);
		} catch (Exception e) {
			e.printStackTrace();
			String logStr = CommonLogGenerator.genarateCommonLog(
    				params.toString(),
    				optType,
    				optType,
    					null, e.getMessage(), null
    				,this.getI18NLocale());
    		long etime = Calendar.getInstance().getTimeInMillis();
    		this.saveSysLog(
    				request,
    				true, 
    				Constants.SYSLOGSOPERATETYPE_QUERY,
    				moduleName, 
    				logStr, 
    				(int) (etime - stime));
			addResultInfo("failure", getI18NReader().getQueryFailureMsg() + e.getMessage(), null);
		}
    	this.responseResult(response, getResultJSONStr());
    }
    
    /**
     * Returns the type and status label maps, keyed by entry name rather than code, as a bare JSON
     * object with "type" and "status" keys, without the result envelope.
     */
    @RequestMapping(value = "/sysmng/notification/queryConfigs", method = RequestMethod.POST)
    private void queryConfigs(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response){
    	HashMap<String, String> notificationType=notificationService.getCommonMultiFieldValue("notificationType","name","notificationMsg,warnMsg,announcementMsg,globalMsg","label");
        //获取状态
    	HashMap<String, String> notificationStatus=notificationService.getCommonMultiFieldValue("notificationStatus","name","unPublished,using,stopped","label");
    	HashMap<String, HashMap<String, String>> rs=new HashMap<String, HashMap<String, String>>();
    	rs.put("type", notificationType);
    	rs.put("status", notificationStatus);
    	this.responseResult(response, JSONObject.fromObject(rs).toString());
    }
   
    /**
     * Polls the current user's pending notifications. Each cached JSON string is shown only when
     * its effect start has been reached, and is enriched with a type label and a send-time text
     * before being returned.
     */
    @RequestMapping(value = "/sysmng/notification/initRelationAndGetUserNocInfo", method = RequestMethod.POST)
   public void initRelationAndGetUserNocInfo(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
    	
    	request.getParameter("isInterval");
    	String userId = this.getUser().getId();
    	
    	try {

    		JSONArray result = new JSONArray();
    		List<String> list = null;
					list = notificationRedisService.intervalGetNocInfo(userId);
    		if(list!=null){
    			for (int i = 0; i < list.size(); i++) {
    			    String o= list.get(i);
    				// Null entries and entries whose start time has not been reached are left out
    				// of the result.
    				if(o!=null && this.isTimeToshow(o))
    				result.add(this.convertJson(o));
    			}
    			
    		}
    			addResultInfo("success", getI18NReader().getQuerySuccessMsg(), result);
		} catch (ServiceException e) {
			addResultInfo("failure", getI18NReader().getQueryFailureMsg() + e.getMessage(), null);
			e.printStackTrace();
			
		}
    

    	
    	this.responseResult(response, getResultJSONStr());
    }
    /**
     * Parses one cached notification string, adds typeName from the 01 to 03 label map and
     * sendTime from DateUtil.getDistanceTime applied to effectStartTime, and returns the result as
     * a string. The label map is fetched again for every entry.
     */
    private String convertJson(String strObject){
    	JSONObject json = JSONObject.fromObject(strObject);  
    	HashMap<String, String> notificationType=notificationService.getCommonMultiFieldValue("notificationType","value","01,02,03","label");
    	json.element("typeName", notificationType.get(json.get("type")));
    	json.element("sendTime", DateUtil.getDistanceTime(json.getString("effectStartTime")));
    	return json.toString();
    }
    
  	/**
  	 * An empty effectStartTime gives false. Otherwise the entry is shown when
  	 * DateUtil.getCalueteMillisecond returns zero or less. getString throws if the key is missing
  	 * entirely.
  	 */
  	private boolean isTimeToshow(String jsonString){
  		boolean valid = false;
  		JSONObject json = JSONObject.fromObject(jsonString);  
  		String effectTime = json.getString("effectStartTime");
  		if(!effectTime.equals("")){
  			long difference = DateUtil.getCalueteMillisecond(effectTime);
  			valid = difference <=0;
  		}
  		return valid;
  	}
  	
  	/**
  	 * Accepts only a bare entry name, so it cannot point outside the configured SFTP directory.
  	 * "report.pdf" passes, while "a/b.pdf", "a\b.pdf", "." and ".." are rejected, and so is null.
  	 */
  	private boolean isAttachmentName(String name){
  		return name != null && name.indexOf('/') == -1 && name.indexOf('\\') == -1
  				&& !name.equals(".") && !name.equals("..");
  	}
  	
  	/**
  	 * Reads the SFTP settings on every call and builds a new helper, so loops that delete several
  	 * files build one helper per file. The stored port must parse as an int.
  	 */
  	private SftpHelper getSftpHelper(){
  		HashMap<String, String> sftpConfig=notificationService.getCommonMultiFieldValue("notificationSftpProperties","name","username,ip,password,port,dir","value");
    	return new SftpHelper(sftpConfig.get("username"), sftpConfig.get("password"), sftpConfig.get("ip"), Integer.parseInt(sftpConfig.get("port")), sftpConfig.get("dir"));
    }
  	
}
