/*
 * Writes timestamped, level-tagged lines either to a log file or to stdout and stderr, as chosen
 * by ConfigurationBag when the class loads. The level helpers decide whether a message is written
 * and pass it to the synchronized writers, which build a header, pad to a fixed column and flush
 * each message. Levels are not thresholds: a message is written only when its level equals the
 * configured one, except that debug level lets every kind through.
 */
package br.com.teldalin.provider.netdfence;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.GregorianCalendar;

public class Log {

    //Log levels
    private static final int LOG_INFO = 1;
    private static final int LOG_WARNING = 2;
    private static final int LOG_ERROR = 3;
    private static final int LOG_DEBUG = 4;

    private static final String LOG_INFO_NAME = "I";
    private static final String LOG_WARNING_NAME = "W";
    private static final String LOG_ERROR_NAME = "E";
    private static final String LOG_DEBUG_NAME = "D";

    /**
     * Replaced by the configured level in Init. At level 3 only LogErrorMessage writes.
     */
    private static int nDebugLevel = 3;
    /**
     * In file mode both writers are the same FileWriter, opened for append, so errors share one
     * file. In stdout mode errors go to stderr.
     */
    private static OutputStreamWriter LogFile = null;
    private static OutputStreamWriter LogErrorFile = null;
    /**
     * Column width for the method name: a 20-character name is followed by 30 spaces.
     */
    private static int nMinFormatSize = 50;

    static {
        Init();
    }

    /**
     * Does work only while LogFile is null, so a call after a successful start returns false and
     * reopens nothing. An IOException is swallowed and leaves the writers null, which the loggers
     * treat as a cue to call Init again.
     */
    static synchronized boolean Init() {
        boolean bRet = false;
        if (LogFile == null) {
            try {
                ConfigurationBag config = ConfigurationBag.getInstance();
                nDebugLevel = config.getLogLevel();
                /* open the log writers */
                if (!config.isStdoutLog()) {
                    LogFile = new FileWriter(config.getLogFile(), true);
                    LogErrorFile = LogFile;
                } else {
                    LogFile = new OutputStreamWriter(System.out);
                    LogErrorFile = new OutputStreamWriter(System.err);
                    LogErrorFile.flush();
                }
                bRet = true;
            } catch (IOException ioe) {
            }
        }
        return bRet;
    }

    private static OutputStreamWriter GetWriter(boolean isError) {
        if (!isError) {
            return LogFile;
        } else {
            return LogErrorFile;
        }
    }

    //LogMessage
    public static synchronized void LogMessage(String strMessage) {
        // This form writes a fixed "[pid]" field, the error tag and the literal method name
        // "method". The fallback path of the four-argument form calls it.
        OutputStreamWriter file = GetWriter(false);
        try {
            if (strMessage != null) {
                GregorianCalendar c = new GregorianCalendar();
                String strHeader;
                String strMethod = "method";

                // MONTH is zero-based, hence the +1. Fields are not zero-padded, so 5 March at
                // 9:07:03 shows as "5/3/" and "9:7:3".
                strHeader = "[" +
                        c.get(GregorianCalendar.DATE) + "/" +
                        (1 + c.get(GregorianCalendar.MONTH)) + "/" +
                        c.get(GregorianCalendar.YEAR) + " " +
                        c.get(GregorianCalendar.HOUR_OF_DAY) + ":" +
                        c.get(GregorianCalendar.MINUTE) + ":" +
                        c.get(GregorianCalendar.SECOND) + "] [pid] " +
                        LOG_ERROR_NAME + " [" +
                        strMethod + "] ";

                //Put the string header.
                file.write(strHeader);
                //Put the blank spaces.
                for (int i = 0; i < nMinFormatSize - strMethod.length(); i++) {
                    file.write(" ");
                }
                //Put the message.
                file.write(strMessage + "\r\n");
                file.flush();
            }
        } catch (Exception ioe) {
            // A null writer makes write throw, and only then is Init retried; if Init succeeds,
            // the message is written once more. Other write failures are dropped silently.
            if (file == null) {
                if (Init()) {
                    LogMessage(strMessage);
                }
            }
        }
    }

    //LogMessage
    public static synchronized void LogMessage(String strMessage, String szLogLevel, String szMethod, boolean isError) {
        OutputStreamWriter file = GetWriter(isError);
        try {
            if (strMessage != null) {
                GregorianCalendar c = new GregorianCalendar();
                String strHeader;

                // The thread id is padded to four digits, so thread 7 shows as [0007].
                strHeader = "[" +
                        c.get(GregorianCalendar.DATE) + "/" +
                        (1 + c.get(GregorianCalendar.MONTH)) + "/" +
                        c.get(GregorianCalendar.YEAR) + " " +
                        c.get(GregorianCalendar.HOUR_OF_DAY) + ":" +
                        c.get(GregorianCalendar.MINUTE) + ":" +
                        c.get(GregorianCalendar.SECOND) + "] [" +
                        String.format("%04d", Thread.currentThread().getId()) + "] " +
                        szLogLevel + " [" +
                        szMethod + "] ";

                //Put the string header.
                file.write(strHeader);
                //Put the blank spaces.
                if (nMinFormatSize > szMethod.length()) {
                    for (int i = 0; i < nMinFormatSize - szMethod.length(); i++) {
                        file.write(" ");
                    }
                } else {
                    // Method names of 50 characters or more get a fixed nine spaces, so the
                    // message column shifts for long names.
                    file.write("         ");
                }
                //Put the message.
                file.write(strMessage + "\r\n");
                file.flush();
            }
        } catch (Exception ioe) {
            // The retry goes through the one-argument LogMessage, so the rewritten line drops this
            // call's level tag and method name and uses the normal writer.
            if (file == null) {
                if (Init()) {
                    LogMessage(strMessage);
                }
            }
        }
    }

    /**
     * Writes the header, the message, then the whole buffer as hex on its own line, with the
     * thread field fixed at [0000]. A null buffer writes nothing, not even the message.
     */
    public static synchronized void LogBuffer(String szMessage, byte[] pbBuffer, String szLogLevel, String szMethod) {
        OutputStreamWriter file = GetWriter(false);
        try {
            if (pbBuffer != null) {
                GregorianCalendar c = new GregorianCalendar();
                String strHeader;

                strHeader = "[" +
                        c.get(GregorianCalendar.DATE) + "/" +
                        (1 + c.get(GregorianCalendar.MONTH)) + "/" +
                        c.get(GregorianCalendar.YEAR) + " " +
                        c.get(GregorianCalendar.HOUR_OF_DAY) + ":" +
                        c.get(GregorianCalendar.MINUTE) + ":" +
                        c.get(GregorianCalendar.SECOND) + "] " +
                        "[" + String.format("%04d", 0) + "] " +
                        szLogLevel + " [" +
                        szMethod + "] ";

                //Put the string header.
                file.write(strHeader);
                //Put the blank spaces.
                if (nMinFormatSize > szMethod.length()) {
                    for (int i = 0; i < nMinFormatSize - szMethod.length(); i++) {
                        file.write(" ");
                    }
                } else {
                    file.write("         ");
                }
                file.write(szMessage + " : \r\n");
                file.write(getHexString(pbBuffer));
                file.write("\r\n");
                file.flush();
            }
        } catch (Exception ioe) {
            if (file == null) {
                if (Init()) {
                    LogBuffer(szMessage, pbBuffer, szLogLevel, szMethod);
                }
            }
        }
    }

    public static void LogInfoMessage(String strMessage, String szMethod) {
        // Info is written only at level 1 or 4. Warnings and errors follow the same pattern with
        // their own level, and debug output needs level 4 exactly.
        if (LOG_INFO == nDebugLevel || LOG_DEBUG == nDebugLevel) {
            LogMessage(strMessage, LOG_INFO_NAME, szMethod,false);
        }
    }

    public static void LogWarningMessage(String strMessage, String szMethod) {
        if (LOG_WARNING == nDebugLevel || LOG_DEBUG == nDebugLevel) {
            LogMessage(strMessage, LOG_WARNING_NAME, szMethod,false);
        }
    }

    public static void LogErrorMessage(String strMessage, String szMethod) {
        if (LOG_ERROR == nDebugLevel || LOG_DEBUG == nDebugLevel) {
            LogMessage(strMessage, LOG_ERROR_NAME, szMethod, true);
        }
    }

    public static void LogDebugMessage(String strMessage, String szMethod) {
        if (LOG_DEBUG == nDebugLevel) {
            LogMessage(strMessage, LOG_DEBUG_NAME, szMethod, false);
        }
    }

    public static void LogDebugBuffer(String szMessage, byte[] pbBuffer, String szMethod) {
        if (LOG_DEBUG == nDebugLevel) {
            LogBuffer(szMessage, pbBuffer, LOG_DEBUG_NAME, szMethod);
        }
    }

    /**
     * Each byte becomes two lower-case hex digits. Adding 0x100 forces three digits and
     * substring(1) drops the leading 1, so 0x0A gives 266, then "10a", then "0a". An empty array
     * gives an empty string.
     */
    public static String getHexString(byte[] b) throws Exception {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }
}
