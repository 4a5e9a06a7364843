// Stand-in for the Tingyun (networkbench) APM agent, which no registry here serves. Its bytecode
// instrumentation left these calls in the code; the tracing calls do nothing, the pass-throughs make the real call.
package com.networkbench.agent.impl.instrumentation;

import android.database.sqlite.SQLiteDatabase;

public class NBSSQLiteInstrumentation {
    public static void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }
}
