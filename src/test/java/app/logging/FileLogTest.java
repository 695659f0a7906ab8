/*
 * Robolectric tests of the app's JSON-lines log file. The first test initializes the SDK with a
 * RollingLogConfig and then logs two events through DiagnosticLog; init has to come first. It then
 * polls the log file until both lines appear and checks every field of the first line. The second
 * test drives a FileLogHandler directly with a small size limit and checks how three events are
 * spread across numbered files.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.diagnostics.DiagnosticLog;
import app.sdk.SdkInitializer;

import com.pelvivio.securitylog.logger.LogEventCategory;
import com.pelvivio.securitylog.logger.LogLevel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileLogTest {

  @Test
  public void eventsAreAppendedAsJsonLines() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    SdkInitializer.init(app, new RollingLogConfig("Active", "QA"));

    DiagnosticLog.log("HMAC", "create HMAC code by Guest");
    DiagnosticLog.log("PERMISSION", "location granted");

    // The test polls instead of reading once, because the lines may be written after log returns.
    List<String> lines = waitForLines(SdkInitializer.logFile(app), 2);
    JSONObject first = new JSONObject(lines.get(0));
    assertEquals("Active", first.getString("ApplicationName"));
    assertEquals("QA", first.getString("ApplicationVersion"));
    assertEquals("ANDROID-APP", first.getString("ApplicationType"));
    assertEquals("HMAC", first.getString("EventName"));
    assertEquals("create HMAC code by Guest", first.getString("EventMessage"));
    // DiagnosticLog.log takes only a name and a message, so this severity and this category are
    // the defaults it fills in.
    assertEquals("TRACE", first.getString("Severity"));
    assertEquals("APPAUDIT", first.getString("EventCategory"));
    // The pattern is a four-digit year, then date, time and milliseconds, with no zone suffix.
    assertTrue(first.getString("EventTime").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    assertFalse(first.has("EventOutcome"));
    assertEquals("PERMISSION", new JSONObject(lines.get(1)).getString("EventName"));
  }

  @Test
  public void fileOverTheSizeLimitRollsToTheNextNumber() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File file = new File(new File(app.getCacheDir(), "logs"), "app.log");
    // The limit is 100, so each event's line fills the file. Each handle call after the first
    // moves the full app.log to the next unused number: first ends in .1, second in .2, and third
    // stays in app.log.
    FileLogHandler handler =
        new FileLogHandler(file.getAbsolutePath(), new RollingLogConfig("Active", "QA", "ANDROID-APP", 100));

    handler.handle(app, event("first"));
    handler.handle(app, event("second"));
    handler.handle(app, event("third"));

    assertEquals("first", eventNames(new File(file.getPath() + ".1")));
    assertEquals("second", eventNames(new File(file.getPath() + ".2")));
    assertEquals("third", eventNames(file));
  }

  private static LogEvent event(String name) {
    // The level is INFO and the category APPAUDIT; the null arguments are fields this test does
    // not check.
    return LogEvent.Factory.create(
        name, "message", null, null, LogLevel.INFO, null, LogEventCategory.APPAUDIT, null, null);
  }

  private static String eventNames(File file) throws Exception {
    StringBuilder names = new StringBuilder();
    for (String line : Files.readAllLines(file.toPath())) {
      // Names are joined with commas, so a file holding two events would give "first,second". Each
      // equals check therefore also proves the file holds exactly one event.
      names.append(names.length() == 0 ? "" : ",").append(new JSONObject(line).getString("EventName"));
    }
    return names.toString();
  }

  private static List<String> waitForLines(File file, int count) throws Exception {
    // The wait is at most 10 seconds, checking every 20 ms.
    long end = System.currentTimeMillis() + 10_000;
    List<String> lines = Collections.emptyList();
    while (System.currentTimeMillis() < end) {
      // The assignment inside the condition keeps the last read lines, so the timeout message can
      // show what was found.
      if (file.exists() && (lines = Files.readAllLines(file.toPath())).size() >= count) {
        return lines;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("expected " + count + " lines in " + file + ", got " + lines);
  }
}
