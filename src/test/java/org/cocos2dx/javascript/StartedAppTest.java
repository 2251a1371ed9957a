/*
 * Base for the Robolectric tests here. Each test gets an AppActivity that has just been built and
 * started. What native code sends to JS is read from the log that Cocos2dxJavascriptJavaBridge
 * writes under its TAG. Subclasses act, then call js() to see the scripts, and argument() to parse
 * the JSON a script passed to its callback.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does (GameApplication, then AppActivity) and reads what reached JS. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedAppTest {

    protected AppActivity activity;

    @Before
    public void startApp() {
        // setup() runs create, start and resume, so the SDK setup in onCreate has finished before
        // each test body starts.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs what is queued on the GL thread, then gives the scripts the JS bridge got. */
    protected static List<String> js() {
        // Runs everything posted to the main looper, billing answers included. Without this,
        // posted scripts would not yet be logged.
        shadowOf(Looper.getMainLooper()).idle();
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept; the tag, level and exception are dropped.
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON a script passes to its callback, as an object or as a quoted string. */
    protected static JSONObject argument(String script) throws Exception {
        // Takes the text between the first '(' and the last ')'. A script with parentheses before
        // its call, like an if guard, must be trimmed before it is passed in.
        Object value = new JSONTokener(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).nextValue();
        // A quoted argument is a JSON string that holds the object, so it is parsed a second time.
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject((String) value);
    }
}
