/*
 * Stores gadget placements in SYS_PORTLET_CONF, one row per gadget on a portal with its column,
 * position, height and refresh time. Single-row changes go through native EntityManager queries,
 * while position updates run as one JDBC batch through a JdbcTemplate built from the injected data
 * source. changeLayout combines a SYS_PORTAL width update with that batch, and
 * removePortalAndConfs clears a portal's placements before the portal itself.
 */
package com.ralmetia.core.dao.portal;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.entity.portal.Portal;
import com.ralmetia.core.entity.portal.PortletConf;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class PortletConfDaoImpl  extends DaoSupport<PortletConf> implements PortletConfDao {
	
	@PersistenceContext(unitName="defaultPU")
	public EntityManager em;
	/**
	 * Created in setDataSource; savePortalConfs, and through it changeLayout, depend on that
	 * injection having run.
	 */
	private JdbcTemplate jdbcTemplate;

	@Resource(name="dataSource")
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Object> loadPortalConfs(Portal portal) {
		 
		// The left join keeps placements whose gadget row is missing, with null gadget columns;
		// each result row is an Object[] of five placement columns followed by five gadget
		// columns.
		String sql =   "select P.ID_,P.COLUMN_NUMBER,P.POSITIONSEQ_,P.REFRESH_TIME,P.HEIGHT_,G.ID_,G.NAME_,G.CLASS_NAME,G.CLASS_URL,G.SMALL_IMAGE_URL from SYS_PORTLET_CONF p left join SYS_GADGETS g on (P.GADGETS_ID = G.ID_) where P.PORTAL_ID = ?";
		return getEm().createNativeQuery(sql).setParameter(1,portal.getId()).getResultList();
	}
	
	@Override
	public void savePortalConfs(List<String[]> confs) {
		String sql = "UPDATE SYS_PORTLET_CONF SET COLUMN_NUMBER = ?,POSITIONSEQ_ = ? WHERE ID_ = ?";
		List<String[][]> params = new ArrayList<String[][]>();
		for(String[] conf : confs) {
			// Array entries are reordered to match the placeholders, e.g. {"c1","2","4"} sets
			// COLUMN_NUMBER 2 and POSITIONSEQ_ 4 on row c1; each value is paired with a "string"
			// tag for MyBatchPreparedStatementSetter.
			String[][] p = new String[][] {{"string",conf[1]},{"string",conf[2]},{"string",conf[0]}};
			params.add(p);
		}
		MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(params);
		jdbcTemplate.batchUpdate(sql,setter);
	}

	@Override
	public String addGadgetsToPortal(String portalId, String columnNumber,
			String positionSeq, String gadgetsId, String refreshTime,
			String height) {
		String guid = new RandomGUID().getUUID32();
		String sql = "INSERT INTO SYS_PORTLET_CONF (ID_,PORTAL_ID,COLUMN_NUMBER,POSITIONSEQ_,GADGETS_ID,REFRESH_TIME,HEIGHT_) VALUES (?,?,?,?,?,?,?)";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(1,guid);
		query.setParameter(2,portalId);
		query.setParameter(3,columnNumber);
		query.setParameter(4,positionSeq);
		query.setParameter(5,gadgetsId);
		query.setParameter(6,refreshTime);
		query.setParameter(7,height);
		query.executeUpdate();
		// The generated id is returned so the caller can refer to the new placement.
		return guid;
	}

	@Override
	public void updateHeightAndRefreshTime(String id, String height,String refreshTime) {
		String sql = "UPDATE SYS_PORTLET_CONF SET HEIGHT_ = ?0,REFRESH_TIME = ?1 where ID_ = ?2 ";
		getEm().createNativeQuery(sql)
		       .setParameter(0, height)
		       .setParameter(1,refreshTime)
		       .setParameter(2, id)
		       .executeUpdate();
	}

	@Override
	public void removePortalConfs(String[] ids) {
		StringBuffer sb = new StringBuffer();
		// An empty array runs no statement; otherwise three ids, for example, build "?,?,?" and
		// are bound to positions 1 to 3.
		if(ids.length > 0){
			sb.append("?");
			for (int i = 1; i < ids.length; i++) {
				sb.append(",?");
			}
			String sql = "DELETE FROM  SYS_PORTLET_CONF  WHERE ID_ IN ("+sb+")";
			Query query = getEm().createNativeQuery(sql);
			for (int i = 0; i < ids.length; i++) {
				query.setParameter(i+1, ids[i]);
			}
			query.executeUpdate();
		}
	}

	@Override
	public List<Object> queryUserAddGadgets(String portalId) {
		// Returns the gadgets not yet placed on this portal, as Object[] rows of eleven columns,
		// for the user to pick additions from.
		String sql = "select id_,name_,category_,create_time,class_name,class_url,desc_,image_url,small_image_url,scrolling_,default_height from sys_gadgets where id_ not in (select DISTINCT gadgets_id from sys_portlet_conf where portal_id = ?0)";
		return getEm().createNativeQuery(sql).setParameter(0, portalId).getResultList();
	}

	@Override
	public void changeLayout(String portalId, String columnWidth, List<String[]> updatePositions) {
		String sql1 = "UPDATE SYS_PORTAL SET COLUMN_WIDTH = ?0 WHERE ID_ = ?1";
		getEm().createNativeQuery(sql1).setParameter(0, columnWidth).setParameter(1, portalId).executeUpdate();
		// Positions are written only when some were given, so a width-only change skips the batch.
		if(updatePositions!=null && updatePositions.size()>0){
			savePortalConfs(updatePositions);
		}
	}

	@Override
	public void removePortalAndConfs(String portalId) {
		String sql1 = "DELETE FROM SYS_PORTAL WHERE ID_ = ?";
		String sql2 = "DELETE FROM SYS_PORTLET_CONF WHERE PORTAL_ID = ?";
		// Placements are deleted before the portal row so none is left referring to a removed
		// portal.
		getEm().createNativeQuery(sql2).setParameter(1, portalId).executeUpdate();
		getEm().createNativeQuery(sql1).setParameter(1,portalId).executeUpdate();
	}

}
