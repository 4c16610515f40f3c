package salmng;

/** Turns an error into the message the pages report. */
public class ExceptionHandle {

	/** kind 3 is a database error; any other kind reports the message alone. */
	public static String exceptionHandle(int kind, String message) {
		if (kind == 3) {
			return "数据库操作失败：" + message;
		}
		return message;
	}
}
