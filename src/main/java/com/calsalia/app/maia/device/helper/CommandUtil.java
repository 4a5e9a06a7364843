package com.calsalia.app.maia.device.helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {

    public static class SingletonHolder {
        private final static CommandUtil INSTANCE = new CommandUtil();

        private SingletonHolder() {
        }
    }

    /**
     * The holder class is initialised by the JVM on first call, so the instance is created lazily
     * and only once.
     */
    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CommandUtil() {

    }

    public String exec(String command) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        Process process = null;
        try {
            // The command is written to a shell's stdin instead of being passed as exec arguments,
            // so the shell parses it.
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            out.write(command.getBytes());
            // The newline ends the command line for the shell.
            out.write('\n');
            out.flush();
            // Closing stdin gives the shell end of input so it exits; without this waitFor would
            // block. Nulling out stops the finally block closing it again.
            out.close();
            out = null;
            process.waitFor();
            // Stdout is read only after the process exits; stderr is never read. Any exception
            // returns null.
            return getStrFromBufferInputStream(in);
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
     * Calls android.os.SystemProperties.get(String) through reflection; any failure, including a
     * missing class or method, returns null.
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
                // Stops on the first read shorter than the buffer, including -1 at end of stream,
                // so only the data read up to then is returned.
                if (read < bufferSize) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
