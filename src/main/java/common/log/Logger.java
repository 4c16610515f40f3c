package common.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Writes one line per call to the standard error stream. */
public class Logger {

	public void writeLog(String level, String usrId, String tenantID, String className,
			String method, String message) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		System.err.println(time + " " + level + " [" + usrId + "@" + tenantID + "] " + className
				+ "." + method + ": " + message);
	}
}
