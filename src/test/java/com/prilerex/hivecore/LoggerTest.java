/*
 * Checks which Logger calls reach a registered listener: app logs once logging is enabled, and
 * protocol logs only while the core-log flag is on. The finally block removes the listener and
 * sets both flags back to false on the Logger singleton, and the last log call confirms nothing
 * arrives after that.
 */
package com.prilerex.hivecore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void listenersReceiveLogsAndCoreLogsFollowTheirFlag() {
        Logger logger = Logger.INSTANCE;
        List<String> events = new ArrayList<>();
        Logger.OnLoggerListener listener = (type, tag, message) -> events.add(type + " " + tag + " " + message);
        logger.addListener(listener);
        try {
            logger.setLogEnable(true);
            logger.w("Game", "low memory");
            // A null message is delivered with the tag HIVE and the text "(null)".
            logger.e(null);
            logger.setCoreLogEnable(false);
            // This protocol log is dropped because core logging is off.
            logger.protocolLog("hidden", Logger.LogType.Info);
            logger.setCoreLogEnable(true);
            logger.protocolLog("request sent", Logger.LogType.Info);
        } finally {
            logger.removeListener(listener);
            logger.setCoreLogEnable(false);
            logger.setLogEnable(false);
        }
        // With the listener removed and logging disabled, this call adds nothing to events.
        logger.i("Game", "after removal");
        // Each event reads type, tag, message; protocol logs carry the tag HIVEProtocol.
        assertEquals(List.of("Warning Game low memory", "Error HIVE (null)", "Info HIVEProtocol request sent"), events);
    }
}
