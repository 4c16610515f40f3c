package common.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

/**
 * One connection to the ERP database, named by its caller. The connection comes from
 * erp-db.properties (driver, url, user, password); each instance opens its own and closes it in
 * disConnect(). Where the settings name a schema script and the database does not hold the
 * notice tables yet, the script is run first.
 */
public class DBManipulation1 {
	private static final String SETTINGS = "erp-db.properties";
	private static final Object SCHEMA_LOCK = new Object();
	private static Properties cachedSettings;

	private final Connection connection;

	public DBManipulation1(String name) throws SQLException {
		this(name, "");
	}

	/**
	 * name is the caller's connection name; it does not choose the database. A non-empty tenant ID
	 * is the schema owner the statements run under.
	 */
	public DBManipulation1(String name, String tenantID) throws SQLException {
		Properties settings = settings();
		try {
			Class.forName(settings.getProperty("driver"));
		} catch (ClassNotFoundException ex) {
			throw new SQLException("JDBC driver not found: " + settings.getProperty("driver"), ex);
		}
		connection = DriverManager.getConnection(settings.getProperty("url"),
				settings.getProperty("user"), settings.getProperty("password"));
		prepareSchema(settings.getProperty("schema", ""));
		if (tenantID != null && !tenantID.trim().equals("")) {
			connection.setSchema(tenantID.trim());
		}
	}

	/**
	 * Runs a query; one row list per row holding the first cols columns as text (null stays null).
	 * Values, if any, fill the statement's ? parameters in order.
	 */
	public ArrayList execSQL(String sql, int cols, Object... values) throws SQLException {
		ArrayList rows = new ArrayList();
		try (PreparedStatement ps = prepare(sql, values); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ArrayList row = new ArrayList();
				for (int i = 1; i <= cols; i++) {
					Object value = rs.getObject(i);
					row.add(value == null ? null : value.toString());
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** Runs a query and hands back its result set, open until disConnect(). */
	public ResultSet execSQL(String sql) throws SQLException {
		return connection.createStatement().executeQuery(sql);
	}

	/** Runs a statement of any kind; the number of rows it changed. */
	public int execUpdate(String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = prepare(sql, values)) {
			return ps.execute() ? 0 : ps.getUpdateCount();
		}
	}

	public void disConnect() throws SQLException {
		connection.close();
	}

	private PreparedStatement prepare(String sql, Object[] values) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	private void prepareSchema(String script) throws SQLException {
		if (script.equals("")) {
			return;
		}
		synchronized (SCHEMA_LOCK) {
			try (Statement st = connection.createStatement()) {
				st.executeQuery("select count(*) from DBA.tbt_addedtaxinformh").close();
				return;
			} catch (SQLException absent) {
				// a new database: the script below creates the tables
			}
			String text = resource(script);
			try (Statement st = connection.createStatement()) {
				for (String statement : text.split(";\\s*(\\r?\\n|$)")) {
					if (!statement.trim().equals("")) {
						st.execute(statement);
					}
				}
			}
		}
	}

	private static synchronized Properties settings() throws SQLException {
		if (cachedSettings != null) {
			return cachedSettings;
		}
		Properties loaded = new Properties();
		try (InputStream in = DBManipulation1.class.getClassLoader().getResourceAsStream(SETTINGS)) {
			if (in == null) {
				throw new SQLException(SETTINGS + " not found");
			}
			loaded.load(in);
		} catch (IOException ex) {
			throw new SQLException("cannot read " + SETTINGS, ex);
		}
		cachedSettings = loaded;
		return cachedSettings;
	}

	private static String resource(String path) throws SQLException {
		try (InputStream in = DBManipulation1.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				throw new SQLException(path + " not found");
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			throw new SQLException("cannot read " + path, ex);
		}
	}
}
