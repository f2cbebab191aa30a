/*
 * Builds and updates each user's portal layout. A portal stores its column widths as a
 * comma-separated string, and each PortletConf records the column it sits in and its position.
 * loadUserConfs reads a user's portals, groups their confs into one ColumnPortlet per width entry
 * and returns JSON for the front end. changeLayout recomputes the column and position of every
 * item when the number of columns changes. The other methods parse dash- and comma-separated
 * strings into arrays or pass their arguments straight to PortalDao and PortletConfDao.
 */
package com.ralmetia.core.service.portal;

import com.ralmetia.common.entity.ShiroUser;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.utils.ParseJSONObject;
import com.ralmetia.core.dao.portal.PortalDao;
import com.ralmetia.core.dao.portal.PortletConfDao;
import com.ralmetia.core.entity.portal.ColumnPortlet;
import com.ralmetia.core.entity.portal.Portal;
import com.ralmetia.core.entity.portal.PortletConf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PortletConfService extends BaseService {

	@Autowired
	private PortalDao portalDao;
	@Autowired
	private PortletConfDao portletConfDao;
	
	/**
	 * 初始化用户的Portal以及PortlentConf
	 * @param u
	 */
	public void initUserPortal(ShiroUser u){
		// Creates a portal with widths "50,50", which is two columns once split on commas as
		// loadUserConfs does, order "0", default flag "1", and a description built from the user
		// name.
		this.portalDao.savePortal("默认Portal", u.getId(), "50,50", "0", "1", "this is "+u.getUserName()+"'s user portal!");
	}

	/**
	 * 加载用户自已的配置项
	 * @param userId
	 * @return
	 */
	public List loadUserConfs(String userId){
		List returnList = new ArrayList<JSONObject>();
		List<Portal> portals = portalDao.findByUser(userId);
		
		// Portals are reordered by Portal.sortPortals before conversion, so the returned list
		// follows that order rather than the DAO's.
		portals = Portal.sortPortals(portals);
		
		if(portals!=null){
			for (Portal p : portals) {
				Set<PortletConf> confs = p.getConfs();
				//不用再传到前台去
				p.setConfs(new HashSet());
				// The confs set is captured first and the portal's own set is replaced with an
				// empty one before serialising, so the JSON carries confs only inside
				// columnPortlets.
				JSONObject returnObj = JSONObject.fromObject(p);
				ArrayList<ColumnPortlet> columnPortlets = new ArrayList<ColumnPortlet>();
				ArrayList<ArrayList<PortletConf>> columns = new ArrayList<ArrayList<PortletConf>>();
				//栏目个数,
				int columnNums = p.getColumnWidth().split(",").length;
				// Builds one empty ColumnPortlet and one list per width entry, so "30,40,30" gives
				// three columns numbered 0 to 2.
				for (int i = 0; i < columnNums; i++) {
					ColumnPortlet cp = new ColumnPortlet();
					cp.setColumnNumber(i);
					columnPortlets.add(cp);
					ArrayList<PortletConf> column = new ArrayList<PortletConf>();
					columns.add(column);
				}
				// Each conf's column number is parsed from a string and used as a list index, so
				// it must be an integer from 0 to columnNums-1, or parseInt or get throws.
				for (PortletConf pc : confs) {
					int columnNumber = Integer.parseInt(pc.getColumnNumber());
					columns.get(columnNumber).add(pc);
				}
				// Only non-empty columns get an array assigned and sorted; empty columns keep the
				// ColumnPortlet's default confs.
				for (int i = 0; i < columnNums; i++) {
					ArrayList<PortletConf> column = columns.get(i);
					if(column.size()>0){
						PortletConf[] pcs = new PortletConf[column.size()];
						for (int j = 0; j < column.size(); j++) {
							pcs[j] = column.get(j);
						}
						columnPortlets.get(i).setConfs(pcs);
						columnPortlets.get(i).sort();
					}
				}

				// The portal's JSON gains the grouped columns and the column count alongside its
				// own fields.
				returnObj.put("columnPortlets", columnPortlets);
				returnObj.put("columnNums", columnNums);
				returnList.add(returnObj);
			}
		}
		return returnList;
	}
	
	/**
	 * 用户可增加的图元组
	 * @param portalId
	 * @return
	 */
	public List<JSONObject> queryUserAddGadgets(String portalId){
		List<Object> result = portletConfDao.queryUserAddGadgets(portalId);
		// The comma-separated key list is handed to ParseJSONObject with the raw DAO rows to turn
		// them into JSON objects keyed by these names.
		return ParseJSONObject.parse("id,name,category,createTime,className,classUrl,desc,imageUrl,smallImageUrl,scrolling,defaultHeight", result);
	}
	
	/**
	 * 批量更新某Portal下某栏目的配置项顺序
	 * @param confs
	 */
	public void savePortalConfs(String confs){
		List<String[]> param = new ArrayList<String[]>();
		// Input is groups joined by '-' with fields joined by ','; "a,0,1-b,0,2" yields the arrays
		// [a,0,1] and [b,0,2], passed to the DAO in that order.
		for (String s : confs.split("-")) {
			param.add(s.split(","));
		}
		portletConfDao.savePortalConfs(param);
	}
	
	/**
	 * 添加gadgets到portal
	 * @param portalId
	 * @param columnNumber
	 * @param positionSeq
	 * @param gadgetsId
	 * @param refreshTime
	 * @param height
	 * @return
	 */
	public String addGadgetsToPortal(String portalId,String columnNumber,String positionSeq,String gadgetsId,String refreshTime,String height){
		return portletConfDao.addGadgetsToPortal(portalId, columnNumber, positionSeq, gadgetsId, refreshTime, height);
	}
	
	/**
	 * 样式调整
	 * @param portalId
	 * @param columnWidth
	 * @param colItemIds
	 */
	public void changeLayout(String portalId, String columnWidth, String colItemIds){
		// Collects an [id, column index, position] triple for each item. It stays empty when the
		// column count is unchanged, and the DAO then receives only the new widths.
		List<String[]> sendPosition = new ArrayList<String[]>();
		//总配置项个数 
		int totalItemNum=0;
		List<String[]> originColItems = new ArrayList<String[]>();
		List<String> moveIds = new ArrayList<String>();
		List<List<String>> resultColItems = new ArrayList<List<String>>();
		//每栏配置项个数
		int perColNum=0;
		//新布局中总栏目个数
		String[] nowColWidth = columnWidth.split(",");
		int nowColNumber = nowColWidth.length;
		//原始布局中的总栏目个数和每栏下的id集合
		String[] originCols = colItemIds.split("-");
		int originColNumber = originCols.length;
		// colItemIds lists the current item ids per column, with columns joined by '-' and ids by
		// ','. Items are redistributed only when its column count differs from the new width list.
		if(originColNumber!=nowColNumber){
			for (String originCol : originCols) {
				originColItems.add(originCol.split(","));
				totalItemNum+=originCol.split(",").length;
			}
			//新样式每栏平均配置项个数
			perColNum = (totalItemNum/nowColNumber);
			//栏目被加宽，平均移动配置项 到新栏中
			if(nowColNumber>originColNumber){
				// Widening: perColNum is the total item count divided by the new column count,
				// rounded down. Each old column keeps its first perColNum items and moves the rest
				// to moveIds. Example: [a,b,c] and [d] going to three columns gives perColNum 1,
				// keeps [a] and [d], and moves [b,c].
				for (String[] originColItem : originColItems) {
					List<String> notMoveIds = new ArrayList<String>();
					if(originColItem.length>perColNum){
						for (int i = 0; i < perColNum; i++) {
							notMoveIds.add(originColItem[i]);
						}
						//将多出来的配置项拎出来，后面再平均分
						for (int i = perColNum; i < originColItem.length; i++) {
							moveIds.add(originColItem[i]);
						}
					}else{
						for (int i = 0; i < originColItem.length; i++) {
							notMoveIds.add(originColItem[i]);
						}
					}
					resultColItems.add(notMoveIds);
				}
				int mutiIndex=0;
				// Each added column takes the next perColNum moved ids, and any leftover ids are
				// appended to column 0. In the example the third column gets [b] and [c] joins the
				// first, giving [a,c], [d], [b].
				for (int i = 0; i < (nowColNumber-originColNumber); i++) {
					resultColItems.add(moveIds.subList(i*perColNum, (i+1)*perColNum));
					mutiIndex++;
				}
				if(mutiIndex*perColNum<moveIds.size()){
					resultColItems.get(0).addAll(moveIds.subList(mutiIndex*perColNum, moveIds.size()));
				}
			}else{
				
				// Narrowing: ids from every column at or beyond the new count are collected and
				// shared out by integer division, and any remainder goes to column 0. Example:
				// [a,b], [c], [d,e] going to two columns moves [d,e], one to each, giving [a,b,d]
				// and [c,e].
				for (int i = nowColNumber; i < originColNumber ; i++) {
					String[] colItems = originColItems.get(i);
					for (String id : colItems) {
						moveIds.add(id);
					}
				}
				int addPerColNum = moveIds.size()/nowColNumber;
				int movedNums = 0;
				for (int i = 0; i < nowColNumber; i++) {
					String[] originColItem = originColItems.get(i);
					List<String> addthisTime = moveIds.subList(i*(addPerColNum), (i+1)*(addPerColNum));
					List<String> resultList = new ArrayList<String>();
					for (String id : originColItem) {
						resultList.add(id);
					}
					resultList.addAll(addthisTime);
					resultColItems.add(resultList);
					movedNums += addthisTime.size();
				}
				if(movedNums<moveIds.size()){
					resultColItems.get(0).addAll(moveIds.subList(movedNums, moveIds.size()));
				}
			}
			// Positions are renumbered from 0 within each resulting column, so every item, moved
			// or not, is sent with its column and order as strings.
			for (int i = 0; i < resultColItems.size(); i++) {
				for (int j = 0; j < resultColItems.get(i).size(); j++) {
					String id = resultColItems.get(i).get(j);
					String[] item = {id,i+"",j+""};
					sendPosition.add(item);
				}
			}
		}
		this.portletConfDao.changeLayout(portalId,columnWidth,sendPosition);
	}
	
	/**
	 * 更新某个配置项的高度和刷新时间
	 * @param id
	 * @param height
	 * @param refreshTime
	 */
	public void updateHeightAndRefreshTime(String id,String height,String refreshTime){
		this.portletConfDao.updateHeightAndRefreshTime(id, height, refreshTime);
	}

	/**
	 * 保存PortletConf
	 * @param pc
	 * @return
	 */
	public String save(PortletConf pc){
		// Returns the id of the entity that the DAO's save returns, not of pc itself.
		return portletConfDao.save(pc).getId();
	}
	
	/**
	 * 通过Id删除某些PortletConf
	 * @param ids
	 */
	public void removePortalConfs(String[] ids){
		this.portletConfDao.removePortalConfs(ids);
	}
	
	/**
	 * 通过PortalId删除对应的配置项和Portal
	 * @param portalId
	 */
	public void removePortalAndConfs(String portalId){
		portletConfDao.removePortalAndConfs(portalId);
	}
}
