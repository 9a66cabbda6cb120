package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for Oracle's data source, on the test classpath only: it hands each connection to the
 * JDBC driver that serves the URL (H2 in Oracle mode in the tests), as no Oracle server can be had.
 */
public class OracleDataSource {

	private String url;
	private String user;
	private String password;
	
	public void setURL(String url) {
		
		this.url = url;
	}
	
	public void setUser(String user) {
		
		this.user = user;
	}
	
	public void setPassword(String password) {
		
		this.password = password;
	}
	
	public Connection getConnection() throws SQLException {
		
		return DriverManager.getConnection(url, user, password);
	}
}
