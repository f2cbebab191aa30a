/*
 * Stores tree-shaped common-data records in the database through SysCommonDao and mirrors them
 * into a cache through CommonRedisDao. Write methods change the database first and then the cache,
 * using CommonObject entries built by convertEntity. Read methods turn child lists or search hits
 * into JSON arrays for tree widgets, and searchSyscommon rebuilds the hierarchy around each match.
 * loadMemoryData fills the cache from the raw rows of findAllCommon. exportTree and importTreeData
 * move a tree to and from XML through CommonTree.
 */
package com.ralmetia.core.service.baseinfo;

import com.ralmetia.common.entity.AbstractTreeNode;
import com.ralmetia.common.entity.CommonObject;
import com.ralmetia.common.entity.CommonTree;
import com.ralmetia.common.entity.CommonTreeData;
import com.ralmetia.common.entity.CommonTreeNode;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.common.utils.ParseJSONObject;
import com.ralmetia.common.utils.SelectTree;
import com.ralmetia.core.dao.baseinfo.CommonRedisDao;
import com.ralmetia.core.dao.baseinfo.SysCommonDao;
import com.ralmetia.core.entity.baseinfo.Commondatas;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level read-only transactions apply to every method without its own annotation;
 * saveSysCommon and importTreeData declare readOnly = false.
 */
@Component
@Transactional(readOnly = true)
public class SysCommonService extends BaseService {

	@Autowired
	private SysCommonDao sysCommonDao;

	@Autowired
	private CommonRedisDao commonRedisDao;

	/**
	 * 查询
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public Commondatas findSyscommon(String id) throws ServiceException {
		// findOne may return null for an unknown id; the null check keeps getJSONdata off that
		// case, and the null is passed back to the caller.
		Commondatas c = this.sysCommonDao.findOne(id);
		if (c != null) {
			c.getJSONdata(c);
		}
		return c;
	}

	/**
	 * 新增
	 * 
	 * @param common
	 * @throws ServiceException
	 */
	@Transactional(readOnly = false)
	public void saveSysCommon(Commondatas common) throws ServiceException {
		// convertEntity reads comm.getId(), so the save has to run before the cache entry is
		// built.
		this.sysCommonDao.save(common);
		common.getJSONdata(common);
		commonRedisDao.addCommonData(convertEntity(common));
	}

	/**
	 * 修改
	 * 
	 * @param common
	 * @throws ServiceException
	 */
	public void updateSysCommon(Commondatas common) throws ServiceException {
		this.sysCommonDao.update(common);
		this.commonRedisDao.addCommonData(convertEntity(common));
	}

	/**
	 * 删除
	 * 
	 * @param id
	 * @throws ServiceException
	 */
	public void deleteSysCommon(String id) throws ServiceException {

		// The list is seeded with the id itself, so the node is removed from the database along
		// with whatever ids getChildCommonByPid adds from the cache.
		ArrayList<String> list = new ArrayList<String>();
		list.add(id);
		ArrayList<String> ids = commonRedisDao.getChildCommonByPid(id, list);
		this.sysCommonDao.removeSysCommon(ids);

		// Only the given id is passed to the cache removal, after the database rows are gone.
		this.commonRedisDao.removeCommondata(id);
	}

	/**
	 * 获取子节点
	 * 
	 * @param parentId
	 * @return
	 */
	public String getChildrenSyscommonById(String parentId) {
		// A parent with no children yields the string "[]".
		JSONArray records = new JSONArray();
		List<Commondatas> list = this.sysCommonDao.getResourceChildren(parentId);
		for (Commondatas r : list) {
			records.add(r.getJSONdata(r));
		}
		return records.toString();
	}

	/**
	 * 初始化数据
	 * 
	 * @throws ServiceException
	 */
	public void loadMemoryData() throws ServiceException {
		// findAllCommon returns positional Object[] rows, read here as id, parentid, name, label,
		// value, order, attribute, desc.
		List list = this.sysCommonDao.findAllCommon();
		List<CommonObject> commons = Lists.newArrayList();
		for (Object[] o : (List<Object[]>) list) {
			CommonObject comObj = new CommonObject();
			comObj.setId(String.valueOf(o[0]));
			comObj.setParentid(String.valueOf(o[1]));
			comObj.setName(String.valueOf(o[2]));
			comObj.setLabel(String.valueOf(o[3]));
			comObj.setValue(String.valueOf(o[4]));
			comObj.setOrder(String.valueOf(o[5]));
			comObj.setAttribute(String.valueOf(o[6]));
			// String.valueOf(null) yields the text "null", so a missing desc is turned into an
			// empty string; the other columns keep that text.
			String desc = String.valueOf(o[7]);
			if ((desc == null) || ("null".equals(desc))) {
				desc = "";
			}
			comObj.setDesc(desc);
			commons.add(comObj);
		}
		// The cache initialisation is skipped when the table has no rows.
		if (!(commons.isEmpty()))
			this.commonRedisDao.initBaseSysData(commons);
	}

	/**
	 * 模糊查询
	 * 
	 * @param name
	 * @return tree 数据带层次关系
	 * @throws ServiceException
	 */
	@Transactional(readOnly = true)
	public String searchSyscommon(String name) throws ServiceException {
		List<JSONObject> results = new ArrayList<JSONObject>();
		// Maps each row's positional columns to these JSON keys, in the same order for the search
		// hits and for the full table.
		String names = "id,parentId,name,label,value,order,attribute";
		List<JSONObject> rsList = ParseJSONObject.parse(names, sysCommonDao.searchSysCommon(name));
		if (rsList != null && rsList.size() > 0) {
			List<JSONObject> totalList = ParseJSONObject.parse(names, sysCommonDao.findAllCommon());
			// SelectTree receives the whole table alongside the hits; its result is then grouped
			// into trees below.
			List<JSONObject> rs = new SelectTree(totalList, rsList).selectTreeNodes();

			for (JSONObject jo : rs) {
				// Roots are entries whose parentId is blank or the text "null" that a null column
				// becomes; each root gets its subtree attached and is returned.
				if ((StringUtils.isBlank(jo.getString("parentId"))) || ("null".equals(jo.getString("parentId")))) {
					getSyscommonChildren(jo, rs);
					results.add(jo);
				}
			}
		}
		return JSONArray.fromObject(results).toString();
	}

	/**
	 * Attaches children by scanning the whole list for each node, so the cost grows with the
	 * square of the list size and recursion depth equals tree depth.
	 */
	private void getSyscommonChildren(JSONObject root, List<JSONObject> SysXCommons) {
		JSONArray children = new JSONArray();
		for (JSONObject common : SysXCommons)
			if (root.getString("id").equals(common.getString("parentId"))) {
				// Recursing before the add means the child already carries its own children when
				// it is put into the array.
				getSyscommonChildren(common, SysXCommons);
				children.add(common);
			}
		// totalChildnum counts direct children only; nodes with children are marked expanded, and
		// the rest are marked as leaves.
		if (children.size() > 0) {
			root.put("children", children);
			root.put("totalChildnum", children.size());
			root.put("leaf", false);
			root.put("expanded", true);
		} else {
			root.put("leaf", true);
		}
	}

	/**
	 * Root entries, whose getParent() is null, get an empty parentid.
	 */
	private CommonObject convertEntity(Commondatas comm) {
		CommonObject entity = new CommonObject();
		entity.setId(comm.getId());
		entity.setLabel(comm.getLabel());
		entity.setValue(comm.getValue());
		entity.setName(comm.getName());
		entity.setOrder(String.valueOf(comm.getOrder()));
		entity.setAttribute(comm.getAttribute());
		entity.setDesc(comm.getDesc());
		String pid = "";
		Commondatas parent = comm.getParent();
		if (parent != null) {
			pid = parent.getId();
		}
		entity.setParentid(pid);
		return entity;
	}

	/**
	 * 根据父节点获取子节点
	 * 
	 * @param parentId
	 * @return
	 */
	public String getChildrenSyscommonByIdToComboxTree(String parentId) {
		JSONArray records = new JSONArray();
		List<Commondatas> list = this.sysCommonDao.getResourceChildren(parentId);

		for (Commondatas r : list) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", r.getId());
			jsonObject.put("value", r.getValue());
			jsonObject.put("order", r.getOrder());
			jsonObject.put("text", r.getLabel());

			// The child count decides leaf, and only leaf entries carry a checked flag.
			int size = r.getChildCommons().size();
			jsonObject.put("leaf", size > 0 ? false : true);
			if (size == 0) {
				jsonObject.put("checked", false);
			}
			records.add(jsonObject);
		}
		return records.toString();
	}

	/**
	 * 根据父节点的值获取子节点
	 * 
	 * @param name
	 *            参数的英文名称
	 * @return
	 */
	public String getChildrenSyscommonByName(String name) {
		JSONArray records = new JSONArray();
		// The parent is looked up by name, and its id selects the children.
		Commondatas commondatas = this.sysCommonDao.findByName(name);
		List<Commondatas> list = this.sysCommonDao.getResourceChildren(commondatas.getId());

		for (Commondatas r : list) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", r.getId());
			jsonObject.put("value", r.getValue());
			jsonObject.put("order", r.getOrder());
			jsonObject.put("text", r.getLabel());

			int size = r.getChildCommons().size();
			jsonObject.put("leaf", size > 0 ? false : true);
			if (size == 0) {
				jsonObject.put("checked", false);
			}
			records.add(jsonObject);
		}
		return records.toString();
	}

	/**
	 * 判断是否数据名字已经存在,存在返回true,不存在返回false
	 * 
	 * @param name
	 * @return
	 */
	public boolean sysCommonNameCheck(String name) {
		// The answer comes from the cache, not from the database.
		return commonRedisDao.isExistName(name);
	}

	/**
	 * 调整父节点和数据显示顺序
	 * 
	 * @param jsonString
	 */
	public void changeParentAndOrder(String jsonString) {
		ArrayList<JSONObject> params = new ArrayList<JSONObject>();

		// Input is an array of {id, childs}; e.g. [{"id":"A","childs":[{"id":"B"},{"id":"C"}]}]
		// yields B and C, each with parentId "A". Entries whose childs is an empty string are
		// skipped.
		JSONArray ja = JSONArray.fromObject(jsonString);
		for (Object o : ja) {
			JSONObject jo = JSONObject.fromObject(o);
			if (jo.get("childs").toString().length() > 0) {
				JSONArray cja = JSONArray.fromObject(jo.get("childs"));
				for (Object co : cja) {
					JSONObject cjo = JSONObject.fromObject(co);
					cjo.put("parentId", jo.get("id"));
					params.add(cjo);
				}
			}
		}
		// The same list updates the database and then the cache.
		this.sysCommonDao.changeParentAndOrder(params);
		this.commonRedisDao.updateSysCommonParentAndOrder(params);
	}

	// ======================
	// 以下是导出、导入的功能。
	/**
	 * <h3>导出树结构数据（带层次关系）</h3>。以XML字符串返回
	 * 
	 * 
	 * @param rootId
	 * @return
	 */
	public String exportTree(String rootId) {
		List<CommonTreeData> dataList = new ArrayList<CommonTreeData>();
		List<Object[]> listAll = null;
		Set<Commondatas> childrenSet = null;
		Set<CommonTreeData> set = new HashSet<CommonTreeData>();
		String treeXML = "";

		CommonTreeData rootData = null;

		// A blank rootId exports every row under a root built from that blank id; otherwise the
		// export holds the given node and what findAllChildren returns for it.
		if (StringUtils.isBlank(rootId)) {
			listAll = sysCommonDao.findAllCommon();
			for (Object l : listAll) {
				if (l instanceof Object[]) {
					Object[] item = (Object[]) l;
					CommonTreeData d = new CommonTreeData();
					d.setId(null2empty(item[0]));
					d.setParentId(null2empty(item[1]));
					d.setName(null2empty(item[2]));
					d.setLabel(null2empty(item[3]));
					d.setValue(null2empty(item[4]));
					// A blank order becomes 0.
					d.setOrder(Integer.valueOf(StringUtils.isBlank(null2empty(item[5])) ? "0" : null2empty(item[5])));
					d.setAttribute(null2empty(item[6]));
					d.setDesc(null2empty(item[7]));
					set.add(d);
				}
			}
			// 根节点的处理
			rootData = new CommonTreeData(rootId, "");
		} else {
			Commondatas data = sysCommonDao.findOne(rootId);
			rootData = convert2CommonTreeData(data);
			set.add(rootData);
			childrenSet = sysCommonDao.findAllChildren(data.getId());
			for (Commondatas commonTreeData : childrenSet) {
				set.add(convert2CommonTreeData(commonTreeData));
			}
		}
		// 生成XML
		AbstractTreeNode<CommonTreeData> root = new CommonTreeNode(null, null, rootData);
		CommonTree<CommonTreeData> tree = new CommonTree<CommonTreeData>(root);
		// toTree links the set's entries under root, and tree2XML serialises the tree using the
		// listed classes.
		tree.toTree(set, root.getClass());
		treeXML = tree.tree2XML(new Class[] { CommonTreeNode.class, CommonTreeData.class });

		return treeXML;
	}

	@Transactional(readOnly = false)
	public void importTreeData(String treeXml, String parentId) {
		AbstractTreeNode<CommonTreeData> root = new CommonTreeNode();
		CommonTree<CommonTreeData> tree = new CommonTree<CommonTreeData>(root);
		// xml2Tree returns a new tree, so root is read again from it on the next line.
		tree = tree.xml2Tree(treeXml, new Class[] { CommonTreeNode.class, CommonTreeData.class });
		root = tree.getRoot();

		// 如果指定了父节点，将导入的树挂到该父节点下
		if (StringUtils.isNotBlank(parentId)) {
			Commondatas parent = sysCommonDao.findOne(parentId);
			// An unknown parent stops the import with a RuntimeException before anything is
			// written.
			if ((parent == null) || (StringUtils.isBlank(parent.getId()))) {
				throw new RuntimeException("父节点：" + parentId + "，不存在");
			} else {
				// A root with an id is itself re-pointed to parentId; otherwise a new placeholder
				// node with a unique name is saved under the parent, and the root's direct
				// children are moved under it.
				if (root.getData() != null && StringUtils.isNotBlank(root.getData().getId())) {
					// 如果是一个节点下的单一节点树。该节点就是其父节点下的子节点。
					root.getData().setParentId(parentId);
				} else {
					// 增加一个节点，然后将根节点下的节点改为该节点的子节点。
					CommonTreeData rootData = new CommonTreeData();
					Commondatas t = new Commondatas();
					t.setParent(parent);
					t.setName("importNode_" + UUID.randomUUID().toString());
					t.setLabel("导入新增根节点，请修改");
					t.setOrder(0);
					t.setDesc("请将节点移动到正确位置");
					// Saved first so t.getId() is set before the children are re-pointed to it.
					sysCommonDao.save(t);
					commonRedisDao.addCommonData(convertEntity(t));
					// 获取其下面的所有子节点。设置其父节点。
					Set<AbstractTreeNode<CommonTreeData>> rootChildren = root.getChildren();
					for (AbstractTreeNode<CommonTreeData> treeNode : rootChildren) {
						treeNode.getData().setParentId(t.getId());
					}
				}
			}
		}

		// 转成集合后批量插入
		Set<CommonTreeData> set = tree.toSet();
		// Ids are collected so the inserted rows can be read back after importBatch.
		Set<String> ids = new HashSet<String>();

		for (CommonTreeData commonTreeData : set) {
			ids.add(commonTreeData.getId());
			System.out.println(commonTreeData);
		}
		sysCommonDao.importBatch(set);
		// 更新到内存
		List<Commondatas> insertedData = sysCommonDao.findByIds(ids);
		for (Commondatas commondatas : insertedData) {
			commondatas.getJSONdata(commondatas);
			commonRedisDao.addCommonData(convertEntity(commondatas));
		}
	}

	/**
	 * A null input gives a null result; a node without a parent gets a null parentId.
	 */
	private CommonTreeData convert2CommonTreeData(Commondatas data) {
		CommonTreeData t = new CommonTreeData();
		if (data == null) {
			t = null;
		} else {
			t.setAttribute(data.getAttribute());
			t.setDesc(data.getDesc());
			t.setId(data.getId());
			t.setLabel(data.getLabel());
			t.setName(data.getName());
			t.setOrder(data.getOrder());
			// 父节点处理
			t.setParentId(data.getParent() == null ? null : data.getParent().getId());
			t.setValue(data.getValue());
		}
		return t;
	}

	private Commondatas convert2Commondatas(CommonTreeData data) {
		return null;
	}

	/**
	 * Null becomes an empty string; any other value becomes its toString() text.
	 */
	private String null2empty(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
