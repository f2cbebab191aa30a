/*
 * Admin endpoints for the portal gadget catalogue: paged query, delete, edit and add of Gadgets
 * records through PortalOperationService. Edit and add take multipart uploads; the uploaded name
 * is cut to its last path segment by baseFileName and checked by checkImageName before the file is
 * written under images/portal/ of the web root, and the stored image URLs use that same name. Each
 * handler records its outcome with addResultInfo, writes getResultJSONStr() to the response, and
 * calls saveSysLog with the elapsed milliseconds, for the query always and for the other
 * operations only when they fail.
 */
package com.ralmetia.core.web.portal;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.entity.portal.Gadgets;
import com.ralmetia.core.service.portal.PortalOperationService;

import java.io.File;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
public class PortalOperationController extends BaseController {
	/**
	 * Module name passed to saveSysLog by the delete, edit and add failure logs; the query handler
	 * uses getModuleName(request) instead.
	 */
	private String functionName="MangerPortal";
	@Autowired
	private PortalOperationService controlPortalOperationService;
	
	@RequestMapping(value = "/portal/queryPortalPage", method = RequestMethod.POST)
	public void queryPortalPage(HttpServletRequest request, HttpServletResponse response){
		long stime = Calendar.getInstance().getTimeInMillis(); 
		String moduleName = getModuleName(request);
		// params holds every request parameter as name to value, only to build the log text below;
		// if collecting fails, the error is logged and the map keeps what was gathered so far.
		Map<String,String>params=new HashMap<String, String>();
		try{
		Enumeration e = request.getParameterNames();
		while(e.hasMoreElements()){
		Object object=e.nextElement();
		params.put(object.toString(), request.getParameter(object.toString()).toString());
		}}catch(Exception e){
		log.error("获取request参数失败"+e);
		}
		String optType = getCurrentRb().getString("opt.query");
		
		// 接收参数
		int start = Integer.parseInt(request.getParameter("start"));
		int limit = Integer.parseInt(request.getParameter("limit"));
		String toolName = request.getParameter("toolName");
		Page resPage = null;
		// An absent or empty toolName lists all gadgets with empty filters; any other value is
		// URL-decoded as UTF-8 and used as a name filter, and if decoding fails the raw value is
		// used unchanged.
		if (toolName==null || toolName.equals("")) {
			resPage = controlPortalOperationService.queryPortalPage(start, limit,"","");
		} else {
			try {
				toolName = URLDecoder.decode(toolName, "UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			resPage = controlPortalOperationService.queryPortalPageByName(toolName, start, limit);
		}	
		// The log line includes resPage.getTotal(), so both service calls are relied on to return
		// a Page.
		String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType,
					optType ,resPage.getTotal(), this.getCurrentRb().getString("rst.success"), null, getI18NLocale());
		long etime = Calendar.getInstance().getTimeInMillis(); 
		// The duration is etime minus stime in milliseconds, cast to int.
		saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY,
				moduleName, logStr, (int) (etime-stime));
		
		System.out.println(this.getResultJSONStr(resPage));
		responseResult(response, this.getResultJSONStr(resPage));
	}
	@RequestMapping(value = "/portal/deletePortalFunction", method = RequestMethod.POST)
	public void deletePortalFunction(HttpServletRequest request, HttpServletResponse response){
		// lStart is read only to compute the duration written to the failure log.
		long  lStart = Calendar.getInstance().getTimeInMillis();
        String id=request.getParameter("id");
	try {
		controlPortalOperationService.deletePortalPageById(id);
		addResultInfo("success","删除成功！",null);
	} catch (Exception e) {
		addResultInfo("failure","删除失败，出现异常！",null);
		saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_DELETE,functionName,
				"删除工具表【"+id+"】失败！异常信息："+e.getMessage(),(int)(Calendar.getInstance().getTimeInMillis()-lStart));
		e.printStackTrace();
	}
	System.out.println(this.getResultJSONStr());
	responseResult(response, this.getResultJSONStr());
	}
	@RequestMapping(value = "/portal/editPortalFunction", method = RequestMethod.POST)
    public void editPortalFunction( HttpServletRequest request, 
									HttpServletResponse
						             response) {
    			long  lStart = Calendar.getInstance().getTimeInMillis();
				// The cast requires a multipart request; a plain form post throws
				// ClassCastException here, before the try block.
				MultipartHttpServletRequest multipartRequest=(MultipartHttpServletRequest)request;
				MultipartFile multipartFile=multipartRequest.getFile("editTransFormImage");
				String editId=request.getParameter("editId");
				String editName=request.getParameter("editName");
				String editClassRoute=request.getParameter("editClassRoute");
				String eidtExtImplClassName=request.getParameter("editExtImplClassName");
				String editCategory=request.getParameter("editCategory");
				String editDesc=request.getParameter("editDesc");
				String editDefaultHeight=request.getParameter("editDefaultHeight");
				String editScroll=request.getParameter("srcollGroup");
				// Without a new image the stored one stays: the DAO keeps the stored URLs when these are null.
				String fileName = multipartFile == null || multipartFile.isEmpty() ? null : baseFileName(multipartFile.getOriginalFilename());
				// Both URLs are the same relative path; an upload named "C:\pics\logo.png" gives
				// "../../images/portal/logo.png".
				String smallImageUrl = fileName == null ? null : "../../images/portal/"+fileName;
				String imageUrl = fileName == null ? null : "../../images/portal/"+fileName;
				try{
					// The name is checked before transferTo, so a rejected name writes no file and
					// the record is not updated either.
					if (fileName != null) {
						checkImageName(fileName);
						// transferTo replaces any existing file of the same name in
						// images/portal/.
						multipartFile.transferTo(new File(request.getSession().getServletContext().getRealPath("/"), "images/portal/" + fileName));
					}
					// editId selects the record to update; the other fields are copied from the
					// request as strings.
					Gadgets gadgets=new Gadgets();
					gadgets.setId(editId);
					gadgets.setName(editName);
					gadgets.setCategory(editCategory);
					gadgets.setDesc(editDesc);
					gadgets.setDefaultHeight(editDefaultHeight);
					gadgets.setScrolling(editScroll);
					gadgets.setClassUrl(editClassRoute);
					gadgets.setClassName(eidtExtImplClassName);
					gadgets.setImageUrl(imageUrl);
					gadgets.setSmallImageUrl(smallImageUrl);
				controlPortalOperationService.editPortalPageById(gadgets);
				addResultInfo("success", "修改成功！", null);	
				}catch(Exception e){
					addResultInfo("failure", "修改失败，出现异常！", null);	
					saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_EDIT,functionName,
							"修改工具表【"+editId+"】失败！异常信息："+e.getMessage(),(int)(Calendar.getInstance().getTimeInMillis()-lStart));
					e.printStackTrace();
				}
		responseResult(response, this.getResultJSONStr());
	}
	@RequestMapping(value = "/portal/addPortalFunction", method = RequestMethod.POST)
	 public void addPortalFunction( HttpServletRequest request, 
								HttpServletResponse
					             response){
				long  lStart = Calendar.getInstance().getTimeInMillis();
				MultipartHttpServletRequest multipartRequest=(MultipartHttpServletRequest)request;
				// Here the image is required: getOriginalFilename is called without a null check,
				// so a request without the "transFormImage" part fails before the try block.
				MultipartFile multipartFile=multipartRequest.getFile("transFormImage");
				String category=request.getParameter("category");
				String desc=request.getParameter("desc");
				String queryStarttime = DateUtil.getDate(new Date(),
						"yyyy-MM-dd HH:mm:ss");
				String name=request.getParameter("name");
				String defaultHeight=request.getParameter("defaultHeight");
				String scroll=request.getParameter("srcoll");
				String addExtImplClassName=request.getParameter("addExtImplClassName");
				String addClassRoute=request.getParameter("addClassRoute");
				String smallImageUrl = "../../images/portal/"+baseFileName(multipartFile.getOriginalFilename());
				String imageUrl = "../../images/portal/"+baseFileName(multipartFile.getOriginalFilename());
				// replaceAll removes any '-' from the generated id before it is stored.
				RandomGUID guid=new RandomGUID();
				String id=guid.getUUID32();
				try {
					// The order of steps is: check the name, save the record, then write the file;
					// if writing fails after addPortalPageById, the record stays saved while a
					// failure is reported.
					checkImageName(baseFileName(multipartFile.getOriginalFilename()));
					Gadgets gadgets=new Gadgets();
					gadgets.setId(id.replaceAll("-", ""));
					gadgets.setCategory(category);
					gadgets.setDefaultHeight(defaultHeight);
					gadgets.setDesc(desc);
					gadgets.setImageUrl(imageUrl);
					gadgets.setName(name);
					gadgets.setCreateTime(queryStarttime);
					gadgets.setScrolling(scroll);
					gadgets.setClassName(addExtImplClassName);
					gadgets.setClassUrl(addClassRoute);
					gadgets.setSmallImageUrl(smallImageUrl);
					controlPortalOperationService.addPortalPageById(gadgets);
					String fileName = baseFileName(multipartFile.getOriginalFilename());
					byte[] bytes = multipartFile.getBytes();
					Integer size = (int)multipartFile.getSize()/1024;
					String uploadPath = fileName; 
					File fileaa=new File(request.getSession().getServletContext()
							.getRealPath("images/portal/")+uploadPath);//小图标路径
					String path4 = request.getSession().getServletContext().getRealPath("/");
					File file;
					// When the real path contains ".metadata", the file goes to
					// ncsp/WebRoot/images/portal/ under the part of the path before it;
					// "/ws/.metadata/x/" gives "/ws/ncsp/WebRoot/images/portal/logo.png".
					// Otherwise it goes under images/portal/ in the web root.
					if(path4.contains(".metadata")){//web中部署时路径判断
						int location = path4.indexOf(".metadata");
						String pageh = path4.substring(0, location)+"ncsp/WebRoot/images/portal/" + uploadPath;
						file = new File(pageh);
						File file2 = new File(path4 + "images/portal/"+uploadPath);
					}else{
						file = new File(path4, "images/portal/"+uploadPath);
					}
					multipartFile.transferTo(file);
					addResultInfo("success","添加成功！",null);
				} catch (Exception e) {
					addResultInfo("failure","添加失败，出现异常！",null);
					saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_ADD,functionName,
							"添加失败！异常信息："+e.getMessage(),(int)(Calendar.getInstance().getTimeInMillis()-lStart));
					e.printStackTrace();
				}
		
		responseResult(response, this.getResultJSONStr());
	}

	/**
	 * Keeps the text after the last '/' or '\', so "a/b\c.png" gives "c.png"; with neither
	 * separator, max(-1,-1)+1 is 0 and the whole name is kept. "." and ".." become "", which
	 * checkImageName then rejects, and null stays null.
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}

	/** Only images go into images/portal/, which the web app serves: no page or script is placed there. */
	private static void checkImageName(String name) {
		// The name is lowercased first, so the extension check ignores case; ".+" needs at least
		// one character before the dot. "Logo.PNG" passes, while ".png" and "logo.svg" throw
		// IllegalArgumentException, which the callers report as a failure.
		if (name == null || !name.toLowerCase().matches(".+\\.(png|jpg|jpeg|gif|bmp)")) {
			throw new IllegalArgumentException("不是图片文件：" + name);
		}
	}
}
