/*
 * Saves configuration entries to the SYS_CONF table as an upsert. Each non-null map entry is first
 * tried as a batch UPDATE keyed by module, sub-module and name. Only the entries whose update
 * touched no row are then sent as a batch INSERT with a new id. Both batches run through the
 * JdbcTemplate built from the injected data source, so setDataSource must have run before
 * saveConfiguration is called.
 */
package com.ralmetia.core.dao.configuration;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.entity.configuration.SYSConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class ArgumentsConfigurateDaoImpl extends DaoSupport<SYSConfiguration>
		implements ArgumentsConfigurateDao  {

	@PersistenceContext(unitName="defaultPU")
    public EntityManager em;

	private JdbcTemplate jdbcTemplate;
	
	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	public void saveConfiguration(String module, String subModule, Map<String, String> sys) {
		String updateSql = "UPDATE SYS_CONF SET VALUE_ = ? WHERE MODULE_ = ? AND SUB_MODULE = ? AND NAME_ = ?";
		String insertSql = "INSERT INTO SYS_CONF (ID_,MODULE_,SUB_MODULE,NAME_,VALUE_) VALUES(?,?,?,?,?)";
		List<String[][]> updateParams = new ArrayList<String[][]>();
		for(String k : sys.keySet()){
			// Null values are skipped entirely, so they neither overwrite an existing row nor
			// create a new one.
			if(null != sys.get(k)){
				String[][] p = {{"string",sys.get(k)},{"string",module},{"string",subModule},{"string",k}};
				updateParams.add(p);
			}
		}
		MyBatchPreparedStatementSetter updateSetter = new MyBatchPreparedStatementSetter(updateParams);
		int[] rs = batchUpdate(jdbcTemplate, updateSql, updateSetter, true);
		List<String[][]> insertParams = new ArrayList<String[][]>();
		// rs holds one count per update row, in the order of updateParams, which is what lets
		// index i lead back to the entry it came from.
		for(int i = 0 ; i < rs.length ; i++){
			if(rs[i] < 1){
				// Index 3 is the NAME_ parameter row and [1] is its value; for example, with map
				// {a=1, b=null, c=3} and counts [1, 0], only c is inserted.
				String name = updateParams.get(i)[3][1];
				if(null != sys.get(name)){
					String[][] p = {{"string",new RandomGUID().getUUID32()},{"string",module},{"string",subModule},{"string",name},{"string",sys.get(name)}};
					insertParams.add(p);
				}
			}
		}
		// The insert batch is skipped when every update matched a row.
		if(insertParams.size() > 0){
			MyBatchPreparedStatementSetter insertSetter = new MyBatchPreparedStatementSetter(insertParams);
			this.jdbcTemplate.batchUpdate(insertSql,insertSetter);
		}
	}
}
