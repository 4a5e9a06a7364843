/*
 * Runs one shell command and returns its standard output, and reads Android system properties by
 * reflection. A single shared instance is handed out by getSingleInstance. The class holds no
 * fields, so calls do not affect each other. Both exec and getProperty return null on failure.
 */
package com.calsalia.app.maia.device.helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {

    /**
     * The holder's instance is created when getSingleInstance first touches it, and JVM class
     * initialization makes that creation happen once across threads.
     */
    public static class SingletonHolder {
        private final static CommandUtil INSTANCE = new CommandUtil();

        private SingletonHolder() {
        }
    }

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CommandUtil() {

    }

    /**
     * Writes the command into the stdin of a fresh sh process rather than passing it as arguments,
     * so shell syntax such as pipes is interpreted. The process is destroyed afterwards whether or
     * not the command succeeded.
     */
    public String exec(String command) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            // The shell first sends its stderr to /dev/null, so output there cannot fill a pipe
            // nobody reads.
            out.write("exec 2>/dev/null\n".getBytes());
            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            // Closing stdin ends the shell's input, so the shell exits once the command finishes;
            // without this, the read below would wait forever. Setting out to null keeps the
            // finally block from closing it a second time.
            out.close();
            out = null;
            // Stdout is read to its end before waiting, so a long output cannot fill the pipe and
            // block the shell. Any exception returns null.
            String result = getStrFromBufferInputStream(in);
            process.waitFor();
            return result;
        } catch (Exception e) {
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Calls android.os.SystemProperties.get(key) by reflection. Any Throwable, such as the class
     * being unavailable, gives null.
     */
    public String getProperty(String key) {
        try {
            Class[] paramClass = new Class[]{String.class};
            String cls = "android.os.SystemProperties";
            Class c = Class.forName(cls);
            Method get = c.getMethod("get", paramClass);
            Object[] param = new Object[]{key};
            Object result = get.invoke(null, param);
            if (result != null) {
                return (String) result;
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Reads the stream to its end in 512-byte chunks, decoding each chunk with the platform
     * default charset. A null stream gives an empty string, and on an exception the text read so
     * far is returned.
     */
    private static String getStrFromBufferInputStream(BufferedInputStream bin) {
        if (null == bin) {
            return "";
        }
        int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bin.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                // Stops at end of stream; a shorter read only means the command has not written
                // more yet.
                if (read < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
