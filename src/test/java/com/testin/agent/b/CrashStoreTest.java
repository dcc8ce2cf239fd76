/*
 * Checks that a crash record built by DataBuilder, saved through it and read back through
 * CrashStore gives the same JSON as the record that was built. A crash goes through saveReport and
 * getAllCrashes and is compared as full JSON. A handled exception goes through saveAndCheckFull
 * and getCrashes and is compared as compact JSON.
 */
package com.testin.agent.b;

import static org.junit.Assert.*;

import android.app.Application;

import com.testin.agent.BugoutConfig;
import com.testin.agent.crash.DataBuilder;
import com.testin.agent.report.AgentApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A record saved in crashtable and read back uploads the same JSON as one sent at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashStoreTest {
    private Application app;

    @Before
    public void setUpAgent() {
        app = RuntimeEnvironment.getApplication();
        // The agent reads its context and config from these statics, so they are set before any
        // DataBuilder or CrashStore call.
        AgentApp.context = app;
        AgentApp.config = new BugoutConfig.Builder(app).withAppKey("key").build();
    }

    @Test
    public void aSavedCrashReadsBackToTheSameReport() {
        CrashRecord crash = DataBuilder.buildReport(app, 0, 10, "", "java.lang.IllegalStateException: boom\n\tat a.B.c(B.java:1)", "");
        DataBuilder.saveReport(app, crash);
        CrashRecord back = (CrashRecord) new CrashStore(app).getAllCrashes().get(0);
        // The code passed in as 10 is expected back as the string "10".
        assertEquals("10", back.getCode());
        assertEquals(DataBuilder.toJson(crash), DataBuilder.toJson(back));
    }

    @Test
    public void aSavedExceptionReadsBackToTheSameReport() {
        CrashRecord exception = DataBuilder.buildReport(app, 0, 11, "pay failed", "at a.B.pay(B.java:2)", "");
        DataBuilder.saveAndCheckFull(app, exception);
        CrashRecord back = (CrashRecord) new CrashStore(app).getCrashes().get(0);
        assertEquals(DataBuilder.toCompactJson(exception), DataBuilder.toCompactJson(back));
    }
}
