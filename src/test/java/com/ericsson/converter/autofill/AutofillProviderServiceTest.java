/*
 * Tests the autofill provider service against an in-memory H2 database in Oracle mode. Each test
 * starts from empty setting tables, saves providers through the service, then reads the tables
 * back through query, which joins a column's rows into one string for assertEquals.
 */
package com.ericsson.converter.autofill;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Saves through the real service into H2 in Oracle mode, configured by the test db.properties.
 */
public class AutofillProviderServiceTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so rows the
	 * service writes stay visible to query; INIT runs schema.sql when a connection opens.
	 */
	private static final String URL = "jdbc:h2:mem:cms;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";
	
	@Before
	public void emptyTables() throws Exception {
		
		// Settings are deleted before groups, as each setting row holds the id of its group.
		query("delete from cms_setting; delete from cms_setting_group");
	}
	
	@Test
	public void firstSaveCreatesGroupAndStoresProviders() throws Exception {
		
		new AutofillProviderService().save(Arrays.asList(provider("A", "a.A"), provider("B", "b.B")));
		
		String groupId = query("select settinggroupid from cms_setting_group");
		assertEquals("com.ericsson.cms.contentmgmt.autofill com.ericsson.cms.contentmgmt",
				query("select group_path || ' ' || parent_path from cms_setting_group"));
		// Sorted by setting_name, each provider gives two rows keyed by its list index, and every
		// row must carry the one group's id.
		assertEquals("providers.provider[0].displayName=A " + groupId + ", providers.provider[0].javaClass=a.A " + groupId
				+ ", providers.provider[1].displayName=B " + groupId + ", providers.provider[1].javaClass=b.B " + groupId,
				query("select setting_name || '=' || setting_value || ' ' || cms_setting_group_id from cms_setting order by setting_name"));
	}
	
	@Test
	public void laterSaveReusesGroupKeepsStoredSettingsAndAddsNewOnes() throws Exception {
		
		AutofillProviderService service = new AutofillProviderService();
		service.save(Arrays.asList(provider("A", "a.A")));
		// A's changed display name must not replace the stored "A", while B's two settings are
		// added.
		service.save(Arrays.asList(provider("Changed", "a.A"), provider("B", "b.B")));
		
		assertEquals("1", query("select count(*) from cms_setting_group"));
		assertEquals("A, a.A, B, b.B", query("select setting_value from cms_setting order by setting_name"));
	}
	
	private static AutofillProvider provider(String displayName, String javaClass) {
		
		AutofillProvider provider = new AutofillProvider();
		provider.displayName = displayName;
		provider.javaClass = javaClass;
		return provider;
	}
	
	/** Runs the SQL and returns the rows of its first column joined by ", ". */
	private static String query(String sql) throws Exception {
		
		try (Connection conn = DriverManager.getConnection(URL, "sa", ""); Statement stmt = conn.createStatement()) {
			// execute returns false for statements that give no result set, such as the deletes in
			// emptyTables, so query returns null for them.
			if (!stmt.execute(sql)) {
				return null;
			}
			ResultSet rs = stmt.getResultSet();
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				rows.append(rows.length() > 0 ? ", " : "").append(rs.getString(1));
			}
			return rows.toString();
		}
	}
}
