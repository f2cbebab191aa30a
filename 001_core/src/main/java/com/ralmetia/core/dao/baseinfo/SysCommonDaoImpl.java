/*
 * Reads and writes common-data rows through JPA queries, native SQL, a JdbcTemplate for batched
 * updates, and a raw JDBC connection taken from the Hibernate session for inserts. Native selects
 * return raw column rows. Subtree collection walks each entity's child collection. Parent and
 * order changes go through two JdbcTemplate batches, and imports through one prepared statement
 * executed in chunks.
 */
package com.ralmetia.core.dao.baseinfo;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.entity.CommonTreeData;
import com.ralmetia.core.entity.baseinfo.Commondatas;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SysCommonDaoImpl extends DaoSupport<Commondatas> implements SysCommonDao {

	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em; 
	/**
	 * Built from the dataSource bean by the setter below and used only by changeParentAndOrder.
	 */
	private JdbcTemplate jdbcTemplate;
	
	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * An empty pid selects roots, whose parent id is null or empty; any other pid selects its
	 * direct children. Both lists are ordered by order ascending, and pid must not be null.
	 */
	@Override
	public List<Commondatas> getResourceChildren(String pid) {
		String hql = "";
		if (pid.isEmpty()) {
			hql = "from Commondatas c where (c.parent.id is null or c.parent.id='') order by c.order asc";
			return getEm().createQuery(hql, Commondatas.class).getResultList();
		}
		hql = "from Commondatas c where c.parent.id = ? order by c.order asc";
		return getEm().createQuery(hql, Commondatas.class).setParameter(1, pid).getResultList();
	}

	@Override
	public List searchSysCommon(String name) {
		String sql = "SELECT ID_,PARENT_ID,NAME_,LABEL_, VALUE_,ORDER_,ATTRIBUTE_ FROM SYS_COMMONDATAS WHERE LABEL_ LIKE ? OR NAME_ LIKE ?";
		// Matches name as a substring of either label or name and returns untyped rows of column
		// values in the select's order.
		return getEm().createNativeQuery(sql).setParameter(1, "%" + name + "%").setParameter(2, "%" + name + "%").getResultList();
	}

	@Override
	public void removeSysCommon(List<String> ids) {
		// Builds numbered placeholders that match the indices bound below, so three ids give
		// ?0,?1,?2 bound at 0, 1 and 2.
		StringBuffer idsStr = new StringBuffer();
		idsStr.append('?').append(0);
		for (int i = 1; i < ids.size(); i++) {
			idsStr.append(',').append('?').append(i);
		}
		String sql = "DELETE FROM SYS_COMMONDATAS WHERE ID_ IN (" + idsStr + ")";
		Query query = getEm().createNativeQuery(sql);
		for (int i = 0; i < ids.size(); i++) {
			query.setParameter(i, ids.get(i));
		}
		query.executeUpdate();
		
	}

	@Override
	public Commondatas findByName(String name) {
		String hql = "from Commondatas c where c.name = ? ";
		// getSingleResult throws when no row, or more than one row, has this name.
		return getEm().createQuery(hql, Commondatas.class).setParameter(1, name).getSingleResult();
	}

	@Override
	public List findAllCommon() {
		String sql = "SELECT ID_,PARENT_ID,NAME_,LABEL_, VALUE_,ORDER_,ATTRIBUTE_,DESC_ FROM SYS_COMMONDATAS";
		return getEm().createNativeQuery(sql).getResultList();
	}

	/**
	 * Returns the item with this id together with every descendant reached through
	 * getChildCommons, each held once in the set.
	 */
	@Override
	public Set<Commondatas> findAllChildren(String id) {
		Set<Commondatas> dataSet = new HashSet<Commondatas>();
		Commondatas data = super.findOne(id);
		dataSet.add(data);
		addChildren(dataSet,data);
		return dataSet;
	}

	/**
	 * Adds the children of pdata, then recurses into each of them; a null child set ends that
	 * branch.
	 */
	private Set<Commondatas> addChildren(Set<Commondatas> container,Commondatas pdata) {
		if(container == null){
			container = new HashSet<Commondatas>();
		}
		Set<Commondatas> childrenSet = pdata.getChildCommons();
		if(null != childrenSet){
			container.addAll(childrenSet);
			for (Commondatas d : childrenSet) {
				addChildren(container,d);
			}
		}
		return container ;
	}
	
	public List<Commondatas> qryAll() {
		String hql = " FROM Commondatas ";
		return super.getQuery(em, hql, false, new Object[] {}).getResultList();
	}

	/**
	 * Splits the requests into two batches: rows with a non-blank parentId get that parent, and
	 * the rest become roots with a null parent. Each parameter is a type-tag and value pair in
	 * placeholder order, so order 3, parent P and id X give int 3, string P, string X.
	 */
	@Override
	public void changeParentAndOrder(ArrayList<JSONObject> params) {
		String sql = "UPDATE SYS_COMMONDATAS SET ORDER_ = ?,PARENT_ID = ? where ID_ = ?";
		String sql2 = "UPDATE SYS_COMMONDATAS SET ORDER_ = ?,PARENT_ID = null where ID_ = ?";
		List<String[][]> dbParams = new ArrayList<String[][]>();
		List<String[][]> dbParams2 = new ArrayList<String[][]>();
		for(JSONObject jo : params){
			Object _pid = jo.get("parentId");
			if(_pid != null && !StringUtils.isBlank(_pid.toString())){
				String[][] p = {{"int",jo.get("order").toString()},{"string",_pid.toString()},{"string",jo.get("id").toString()}};
				dbParams.add(p);
			}else{
				String[][] p = {{"int",jo.get("order").toString()},{"string",jo.get("id").toString()}};
				dbParams2.add(p);
			}
		}
		MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(dbParams);
		MyBatchPreparedStatementSetter setter2 = new MyBatchPreparedStatementSetter(dbParams2);
		jdbcTemplate.batchUpdate(sql, setter);
		jdbcTemplate.batchUpdate(sql2, setter2);
	}
	
	@Override
	public List<Commondatas> findByIds(Set<String> ids) {
		// One placeholder per id, so three ids give in(?,?,?), bound from the set in its iteration
		// order.
		String hql = "from Commondatas where id in("+StringUtils.repeat("?", ",", ids.size())+")";
		return super.getQuery(em, hql, false, ids.toArray()).getResultList();
	}

	@Override
	public void importBatch(final Set<CommonTreeData> datas) {
		final String sql = "insert into SYS_COMMONDATAS (id_,parent_id,order_,attribute_,name_,label_,desc_,value_) values(?,?,?,?,?,?,?,?)";
		Session session = (Session)em.getDelegate();
		session.doWork( new Work() {
		    @Override
			public void execute(Connection connection) throws SQLException {
		        PreparedStatement pstmt = connection.prepareStatement(sql);
		        int batchSize=0;
		        for (CommonTreeData d : datas) {
			            pstmt.setObject( 1, d.getId() );
			    		pstmt.setObject( 2, d.getParentId() );
			    		pstmt.setObject( 3, Integer.valueOf(d.getOrder()) );
			    		pstmt.setObject( 4, d.getAttribute() );
			    		pstmt.setObject( 5, d.getName() );
			    		pstmt.setObject( 6, d.getLabel() );
			    		pstmt.setObject( 7, d.getDesc() );
			    		pstmt.setObject( 8, d.getValue() );
			            pstmt.addBatch();
			            batchSize++;
			            // flush every 50 rows
			            if ( batchSize % 50 == 0 ) {
			                pstmt.executeBatch();
			            }
		        }
		        pstmt.executeBatch();
		        pstmt.close();
		    }
		} );
	}

}
