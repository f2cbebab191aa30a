/*
 * Declares the database operations on common-data rows: reading all rows or by parent, name or
 * ids, searching, deleting by id list, changing parent and order in bulk, collecting a subtree and
 * bulk importing tree rows.
 */
package com.ralmetia.core.dao.baseinfo;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.CommonTreeData;
import com.ralmetia.core.entity.baseinfo.Commondatas;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

public interface SysCommonDao extends Dao<Commondatas> {

	public List findAllCommon();

	public List<Commondatas> getResourceChildren(String pid);

	public List searchSysCommon(String name);

	public void removeSysCommon(List<String> ids);

	public Commondatas findByName(String parentName);

	public void changeParentAndOrder(ArrayList<JSONObject> params);

	public Set<Commondatas> findAllChildren(String id);

	public void importBatch(Set<CommonTreeData> tmpSet);

	public List<Commondatas> findByIds(Set<String> ids);

}
