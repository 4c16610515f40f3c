/*
 * STAND-IN for the SQL Anywhere JDBC driver and server, which can't be had here. It is not SQL
 * Anywhere: it hands every statement to an H2 database (MSSQLServer mode) after SqlAnywhereDialect
 * has turned the SQL Anywhere forms the project sends into H2's.
 * URL: jdbc:sqlanywhere-standin:<the rest of an H2 URL>, e.g. jdbc:sqlanywhere-standin:mem:erp;MODE=MSSQLServer
 */
package sqlanywhere;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class StandInDriver implements Driver {
	static final String PREFIX = "jdbc:sqlanywhere-standin:";
	private static final Set<String> TAKES_SQL = Set.of("execute", "executeQuery", "executeUpdate",
			"executeLargeUpdate", "addBatch", "prepareStatement", "prepareCall", "nativeSQL");

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + url.substring(PREFIX.length()), info);
		return (Connection) wrap(h2, Connection.class);
	}

	/** A proxy that rewrites the SQL handed to it and wraps the statements it creates. */
	private static Object wrap(Object target, Class<?> type) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (TAKES_SQL.contains(method.getName()) && args != null && args[0] instanceof String) {
				args[0] = SqlAnywhereDialect.toH2((String) args[0]);
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException ex) {
				throw ex.getCause();
			}
			Class<?> returned = method.getReturnType();
			return result != null && Statement.class.isAssignableFrom(returned) ? wrap(result, returned) : result;
		};
		return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
