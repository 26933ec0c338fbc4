package me.alvavex.highlight_library;

import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import me.alvavex.highlight_library.update.UpdateChecker;
import me.alvavex.highlight_library.update.UpdateCheckerListener;

/**
 * Test of the update checker, printing the results it reports.
 */
public class AppTest
        extends TestCase implements UpdateCheckerListener {
    /**
     * Kept as a field because the listener callbacks need it to read the update note after the
     * check started in testApp.
     */
    private UpdateChecker checker;

    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public AppTest(String testName) {
        super( testName );
    }

    /**
     * @return the suite of tests being tested
     */
    public static Test suite() {
        return new TestSuite( AppTest.class );
    }

    /**
     * Starts a version check; results arrive through the listener methods.
     */
    public void testApp() {
        checker = new UpdateChecker(this, "ZoneRestorer");
        // Results arrive only through the listener methods; if no callback fires, the test passes
        // without any assertion.
        checker.checkVersion();
    }


    @Override
    public void onGoogleConnectionFailure() {
        System.out.println("google connection failure");
    }

    @Override
    public void onVersionFound(String version) {
        System.out.println(version);
        assertEquals("1.3", version);
        List<String> updateNote = checker.readUpdateNote(version);
        for(String line : updateNote)
            System.out.println(line);
    }

    @Override
    public void onVersionNotFound() {
        System.out.println("version not found");
    }

    @Override
    public void onUpdateServerConnectionFailure() {
        System.out.println("update server connection failure");
    }
}
