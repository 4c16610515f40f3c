/*
 * Part of the STAND-IN for SQL Anywhere (see StandInDriver): turns the SQL Anywhere forms that the
 * project sends into the forms H2 takes in MSSQLServer mode. Not a SQL parser: each rewrite knows
 * the shape in which the project writes that form.
 */
package sqlanywhere;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SqlAnywhereDialect {
	private static final Pattern INSERT_WITHOUT_INTO = Pattern.compile("(?i)^(\\s*)insert\\s+(?!into\\b)");
	private static final Pattern TOP_START_AT = Pattern.compile("(?i)\\btop\\s+(\\d+)\\s+start\\s+at\\s+(\\d+)\\s*");
	private static final Pattern OLD_OUTER_JOIN = Pattern.compile("([\\w.]+)\\s*(\\*=|=\\*)\\s*([\\w.]+)");

	private SqlAnywhereDialect() {
	}

	static String toH2(String sql) {
		sql = INSERT_WITHOUT_INTO.matcher(sql).replaceFirst("$1insert into ");
		if (Pattern.compile("(?i)\\bendif\\b").matcher(sql).find()) {
			sql = sql.replaceAll("(?i)\\bif\\b", "case when").replaceAll("(?i)\\bendif\\b", "end");
		}
		sql = rewriteCall(sql, "string", "cast(", " as varchar)");
		sql = rewriteCall(sql, "list", "listagg(", ", ',')");
		sql = outerJoins(sql);
		return topStartAt(sql);
	}

	/** fn(x) becomes start + x + end, e.g. list(x) becomes listagg(x, ','). */
	private static String rewriteCall(String sql, String fn, String start, String end) {
		Matcher m = Pattern.compile("(?i)\\b" + fn + "\\s*\\(").matcher(sql);
		int from = 0;
		while (m.find(from)) {
			int close = levelEnd(sql, m.end());
			sql = sql.substring(0, m.start()) + start + sql.substring(m.end(), close) + end + sql.substring(close + 1);
			from = m.start() + start.length();
			m = m.reset(sql);
		}
		return sql;
	}

	/** select top N start at M ... becomes select ... offset M-1 rows fetch next N rows only. */
	private static String topStartAt(String sql) {
		Matcher m = TOP_START_AT.matcher(sql);
		while (m.find()) {
			int end = levelEnd(sql, m.end());
			String page = " offset " + (Long.parseLong(m.group(2)) - 1) + " rows fetch next " + m.group(1) + " rows only";
			sql = sql.substring(0, m.start()) + sql.substring(m.end(), end).replaceAll("\\s+$", "") + page
					+ sql.substring(end);
			m = TOP_START_AT.matcher(sql);
		}
		return sql;
	}

	/**
	 * from a, b, c where a.x *= c.y and ... (c optional; =* makes the left side optional) becomes
	 * from a cross join b left outer join c on a.x = c.y where ...
	 */
	private static String outerJoins(String sql) {
		Matcher m = OLD_OUTER_JOIN.matcher(sql);
		Map<String, List<String>> optional = new LinkedHashMap<>();
		List<String> predicates = new ArrayList<>();
		while (m.find()) {
			String side = m.group(2).equals("*=") ? m.group(3) : m.group(1);
			String alias = side.substring(0, side.indexOf('.')).toLowerCase();
			optional.computeIfAbsent(alias, k -> new ArrayList<>()).add(m.group(1) + " = " + m.group(3));
			predicates.add(m.group());
		}
		if (predicates.isEmpty()) {
			return sql;
		}
		int from = topLevelWord(sql, "from", 0);
		int where = topLevelWord(sql, "where", from);
		StringBuilder joined = new StringBuilder();
		StringBuilder outer = new StringBuilder();
		for (String item : sql.substring(from + 4, where).split(",")) {
			String[] words = item.trim().split("\\s+");
			List<String> on = optional.get(words[words.length - 1].toLowerCase());
			if (on == null) {
				joined.append(joined.length() == 0 ? "" : " cross join ").append(item.trim());
			} else {
				outer.append(" left outer join ").append(item.trim()).append(" on ").append(String.join(" and ", on));
			}
		}
		String rest = sql.substring(where);
		for (String predicate : predicates) {
			String p = Pattern.quote(predicate);
			rest = rest.replaceFirst("(?i)\\s+and\\s+" + p, "").replaceFirst("(?i)(\\bwhere\\s+)" + p + "\\s+and\\b", "$1");
		}
		return sql.substring(0, from) + "from " + joined + outer + " " + rest;
	}

	/** Index of the word outside any parentheses and literals, searching from start. */
	private static int topLevelWord(String sql, String word, int start) {
		Matcher m = Pattern.compile("(?i)\\b" + word + "\\b").matcher(sql);
		while (m.find(start)) {
			if (levelEnd(sql.substring(0, m.start()) + ")", 0) == m.start()) {
				return m.start();
			}
			start = m.end();
		}
		throw new IllegalArgumentException("no top-level " + word + " in: " + sql);
	}

	/** Where the level holding position from ends: its closing parenthesis, a ';' or the end. */
	private static int levelEnd(String sql, int from) {
		int depth = 0;
		boolean quoted = false;
		for (int i = from; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				if (depth == 0) {
					return i;
				}
				depth--;
			} else if (!quoted && c == ';' && depth == 0) {
				return i;
			}
		}
		return sql.length();
	}
}
