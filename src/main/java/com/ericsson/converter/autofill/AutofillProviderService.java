/*
 * Stores autofill providers as rows in a settings table under one fixed settings group, and
 * creates that group first when it is absent. The constructor builds an Oracle data source from a
 * classpath properties file. `save` looks up the group id, inserts the group and looks it up again
 * if needed, then writes two settings per provider. Each helper opens and closes its own
 * connection from the shared data source. The inserts run with auto-commit on.
 */
package com.ericsson.converter.autofill;

import com.ericsson.converter.util.DbUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.log4j.Logger;

public class AutofillProviderService {

	private static Logger logger = Logger.getLogger(AutofillProviderService.class);
	
	private static final String GROUP_ID = "com.ericsson.cms.contentmgmt.autofill";
	private static final String GROUP_PARENT_ID = "com.ericsson.cms.contentmgmt";
	
	private static final String GROUP_DELETE = "delete from cms_setting_group where group_path = '" + GROUP_ID + "'";
	private static final String GROUP_INSERT = "insert into cms_setting_group(group_path, parent_path) values(?, ?)";
	/**
	 * The group path is built into the SQL text, and only the first returned row's id is used.
	 */
	private static final String GROUP_GET_ID = "select settinggroupid from cms_setting_group where group_path = '" + GROUP_ID + "'";
	
	private static final String PROVIDER_INSERT = "insert into cms_setting(setting_name, setting_value, cms_setting_group_id) values(?, ?, ?)";
	
	private OracleDataSource ds;
	
	public AutofillProviderService() throws Exception {
		
		// Read database properties file
		String propertiesFileName = "db.properties";
		logger.info("Reading database connection string from file " + propertiesFileName + " on the classpath.");
		// Loading through the class loader makes the name relative to the classpath root.
		InputStream in = getClass().getClassLoader().getResourceAsStream(propertiesFileName);
		if (in == null) {
			throw new Exception("Could not read " + propertiesFileName + " from a classpath.");
		}
		
		Properties props = new Properties();
		try {
			props.load(in);
		}
		finally {
			// The stream is closed even when loading fails.
			DbUtil.close(in);
		}
		
		String url = props.getProperty("url");
		logger.info("Database URL = " + url);
		String username = props.getProperty("username");
		logger.info("Database user name = " + username);
		
		// No connection is opened here; each helper takes its own from this data source when
		// called.
		ds = new OracleDataSource();
		ds.setURL(url);
		ds.setUser(username);
		ds.setPassword(props.getProperty("password"));
	}
	
	public void save(List<AutofillProvider> providers) throws Exception {
		
		int groupId = getGroupId();
		
		// If group doesn't exists create it
		if (groupId < 0) {
			insertGroup(GROUP_ID, GROUP_PARENT_ID);
			
			// The lookup is repeated to learn the id the database assigned, because the insert
			// returns no key.
			groupId = getGroupId();
		}
		
		insertProviders(groupId, providers);
	}
	
	private int getGroupId() throws Exception {
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = ds.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(GROUP_GET_ID);
			
			if (rs.next()) {
				return rs.getInt(1);
			}
			else {
				// `save` treats any negative value as meaning no group row exists.
				return -1;
			}
		}
		finally {
			DbUtil.close(rs);
			DbUtil.close(stmt);
			DbUtil.close(conn);
		}
	}
	
	private void insertGroup(String group, String parent) throws Exception {
		
		logger.info("Inserting settings group. Name = " + group + ", parent = " + parent);
		
		Connection conn = null;
		PreparedStatement ps = null;
		
		try {
			conn = ds.getConnection();
			conn.setAutoCommit(true);
			ps = conn.prepareStatement(GROUP_INSERT);
			
			ps.setString(1, group);
			ps.setString(2, parent);
			ps.executeUpdate();
		}
		finally {
			DbUtil.close(ps);
			DbUtil.close(conn);
		}
	}
	
	private void insertProviders(int groupId, List<AutofillProvider> providers) throws Exception {
		
		Connection conn = null;
		PreparedStatement ps = null;
		
		try {
			conn = ds.getConnection();
			conn.setAutoCommit(true);
			ps = conn.prepareStatement(PROVIDER_INSERT);
			
			// The index numbers the setting names; for example, the second provider yields
			// `providers.provider[1].displayName` and `providers.provider[1].javaClass`. One
			// prepared statement is reused for every row.
			for (int i = 0; i < providers.size(); i++) {
				AutofillProvider provider = providers.get(i);
				
				insertSetting(ps, "providers.provider[" + i + "].displayName", provider.displayName, groupId);
				insertSetting(ps, "providers.provider[" + i + "].javaClass", provider.javaClass, groupId);
			}
		}
		finally {
			DbUtil.close(ps);
			DbUtil.close(conn);
		}
	}
	
	private void insertSetting(PreparedStatement ps, String name, String value, int groupId) throws Exception {
		
		logger.info("Inserting setting. Name = " + name + ", value = " + value);
		
		try {
			ps.setString(1, name);
			ps.setString(2, value);
			ps.setInt(3, groupId);
			ps.executeUpdate();
		}
		catch (SQLIntegrityConstraintViolationException e) {
			logger.info("Setting already exists");
		}
	}
}
