/*
 * Tests the roaming, no-disturb and top profile calls over Thrift, on each profile store, together
 * with the pushes the calls send. Pushes are observed through a ListAppender attached to the
 * PMClient logger, whose logged arguments pushedTargets turns into "device X" or "account X"
 * strings. After every test the store goes back to mysql, the server's static pushVersion goes
 * back to PUSH_DEVICE_AND_ACCOUNT by reflection and captured events are dropped, so no test sees
 * another test's settings or pushes. Stored profiles are not removed, so tests keep apart by using
 * different accounts, sessions or cards.
 */
package com.ralvalor.mx.mxs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.ralvalor.mx.mxs.common.DefaultValues;
import com.ralvalor.mx.mxs.service.provider.ProfileServiceProvider;
import com.ralvalor.mx.mxs.thrift.MXServer;
import com.ralvalor.mx.mxs.thrift.MxServerImpl;
import com.ralvalor.mx.mxs.thrift.datatype.RoamingConfigBean;
import com.ralvalor.pushmanagerclient.start.PMClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.slf4j.LoggerFactory;

class ProfileCallsTest {

    private static MXServer.Client client;
    /**
     * A logback appender drops events until it is started, so start calls pushes.start() before
     * attaching it.
     */
    private static final ListAppender<ILoggingEvent> pushes = new ListAppender<>();

    @BeforeAll
    static void start() throws Exception {
        client = MxsTestEnv.start();
        pushes.start();
        ((Logger) LoggerFactory.getLogger(PMClient.class)).addAppender(pushes);
    }

    @AfterEach
    void backToDefaults() throws Exception {
        MxsTestEnv.useProfileBackend("mysql");
        setPushVersion(DefaultValues.PUSH_DEVICE_AND_ACCOUNT);
        pushes.list.clear();
    }

    /**
     * The targets the push manager stand-in got since the last call, as "device TOPIC" or
     * "account TARGET".
     */
    @SuppressWarnings("unchecked")
    private static List<String> pushedTargets() {
        List<String> targets = new ArrayList<>();
        for (ILoggingEvent event : pushes.list) {
            Object[] args = event.getArgumentArray();
            // The layout follows the log calls: four arguments mean a device push with its targets
            // at index 2, and any other count means an account push with its targets at index 3.
            // For example, a four-argument event holding ["tp-1/mxs"] at index 2 yields "device
            // tp-1/mxs".
            boolean toDevices = args.length == 4;
            for (String target : (List<String>) args[toDevices ? 2 : 3]) {
                targets.add((toDevices ? "device " : "account ") + target);
            }
        }
        // Clearing the list here means each call returns only the pushes made since the previous
        // call.
        pushes.list.clear();
        return targets;
    }

    private static void setPushVersion(int version) throws Exception {
        Field field = MxServerImpl.class.getDeclaredField("pushVersion");
        field.setAccessible(true);
        // pushVersion is a private static field, so the target object is null. The value stays in
        // the running server until backToDefaults resets it.
        field.setInt(null, version);
    }

    @Test
    void roamingCallsStoreAndReadTheProfile() throws Exception {
        assertTrue(client.UpdateRoamingProfile(1, "me", "r1", "card1", 1, 100));
        // The same stored values come back typed in the bean and as strings in the map.
        assertEquals(new RoamingConfigBean(1, 100), client.getRoamingConfig(2, "me", "r1", "card1"));
        assertEquals(Map.of("status", "1", "time", "100"), client.GetRoamingProfile(3, "me", "r1", "card1"));
        // A card with no stored profile gives an empty map, not an error.
        assertEquals(Map.of(), client.GetRoamingProfile(4, "me", "r1", "card2"));
    }

    @Test
    void updateRoamingProfileRefusesBadParameters() throws Exception {
        // A blank account, an empty card, a negative status or a negative time is each refused,
        // while zero status and zero time are accepted.
        assertFalse(client.UpdateRoamingProfile(5, "me", " ", "card1", 1, 100));
        assertFalse(client.UpdateRoamingProfile(6, "me", "r2", "", 1, 100));
        assertFalse(client.UpdateRoamingProfile(7, "me", "r2", "card1", -1, 100));
        assertFalse(client.UpdateRoamingProfile(8, "me", "r2", "card1", 1, -1));
        assertTrue(client.UpdateRoamingProfile(9, "me", "r2", "card1", 0, 0));
    }

    @Test
    void noDisturbCallsStoreReadDeleteAndPush() throws Exception {
        // With an empty app, u1's card C1 is pushed as device "xdja/d/C1/mxs", card tp-1 as device
        // "tp-1/mxs", and the account as "atp/u1/mxs": three targets.
        assertTrue(client.UpdateNoDisturbProfile(10, "", "u1", "n1", 2, 1000));
        // Only the session ID and type come back, the type as a string; the time 1000 is not
        // returned.
        assertEquals(List.of(Map.of("sessionId", "n1", "sessionType", "2")), client.GetNoDisturbProfile(11, "me", "u1"));
        assertEquals(List.of("device xdja/d/C1/mxs", "device tp-1/mxs", "account atp/u1/mxs"), pushedTargets());

        assertTrue(client.DeleteNoDisturbProfile(12, "", "u1", "n1", 2, 1000));
        assertEquals(List.of(), client.GetNoDisturbProfile(13, "me", "u1"));
        // Deleting sends the same three pushes as updating.
        assertEquals(3, pushedTargets().size());
    }

    @Test
    void noDisturbExceptCardNoCallsLeaveThatCardOut() throws Exception {
        // Naming C1 leaves only that card's device push out; tp-1 and the account are still
        // pushed.
        assertTrue(client.UpdateNoDisturbProfileExceptCardNo(14, "", "u1", "n2", 1, 1000, "C1"));
        assertEquals(List.of(Map.of("sessionId", "n2", "sessionType", "1")), client.GetNoDisturbProfile(15, "me", "u1"));
        assertEquals(List.of("device tp-1/mxs", "account atp/u1/mxs"), pushedTargets());

        assertTrue(client.DeleteNoDisturbProfileExceptCardNo(16, "", "u1", "n2", 1, 1000, "tp-1"));
        assertEquals(List.of(), client.GetNoDisturbProfile(17, "me", "u1"));
        // Naming tp-1 this time leaves tp-1 out, so C1 is pushed again with its "xdja/d/" prefix.
        assertEquals(List.of("device xdja/d/C1/mxs", "account atp/u1/mxs"), pushedTargets());
    }

    @Test
    void topCallsOnMysqlOnlyPush() throws Exception {
        // On the mysql store the top calls still answer true and push to all three of u1's
        // targets.
        assertTrue(client.UpdateTopProfile(18, "", "u1", "t1"));
        assertEquals(3, pushedTargets().size());
        assertTrue(client.UpdateTopProfileExceptCardNo(19, "", "u1", "t1", "C1"));
        assertEquals(List.of("device tp-1/mxs", "account atp/u1/mxs"), pushedTargets());
        // the mysql store keeps no top profile and answers null, which Thrift cannot carry
        assertThrows(TApplicationException.class, () -> client.GetTopProfile(20, "me", "u1"));
        assertTrue(client.DeleteTopProfile(21, "", "u1", "t1"));
        assertEquals(3, pushedTargets().size());
        assertTrue(client.DeleteTopProfileExceptCardNo(22, "", "u1", "t1", "C1"));
        assertEquals(List.of("device tp-1/mxs", "account atp/u1/mxs"), pushedTargets());
    }

    @Test
    void redisTopListIsNewestFirstWithoutDuplicates() throws Exception {
        MxsTestEnv.useProfileBackend("redis");
        // The redis store is used here because, unlike mysql, it keeps a top list.
        assertTrue(client.UpdateTopProfile(23, "", "u2", "a"));
        assertTrue(client.UpdateTopProfile(24, "", "u2", "b"));
        assertTrue(client.UpdateTopProfileExceptCardNo(25, "", "u2", "a", "C2"));
        // Adding "a" again after "b" neither duplicates "a" nor moves it ahead of "b".
        assertEquals(List.of("b", "a"), client.GetTopProfile(26, "me", "u2"));
        assertTrue(client.DeleteTopProfile(27, "", "u2", "b"));
        // Deleting "x", which was never added, still answers true.
        assertTrue(client.DeleteTopProfileExceptCardNo(28, "", "u2", "x", "C2"));
        assertEquals(List.of("a"), client.GetTopProfile(29, "me", "u2"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"redis", "ssdb", "mysql"})
    void roamingRoundTripOnEachStore(String store) throws Exception {
        MxsTestEnv.useProfileBackend(store);
        // Each store gets its own account, so the three parameterized runs store separate
        // profiles.
        String account = "round-" + store;
        assertTrue(client.UpdateRoamingProfile(30, "me", account, "k1", 1, 500));
        // The second update for the same card replaces the first, as the next assertion shows.
        assertTrue(client.UpdateRoamingProfile(31, "me", account, "k1", 2, 600));
        assertEquals(new RoamingConfigBean(2, 600), client.getRoamingConfig(32, "me", account, "k1"));
        assertEquals(Map.of(), client.GetRoamingProfile(33, "me", account, "k2"));
        // The store itself answers null for a missing profile, while the Thrift call turns that
        // into an empty map.
        assertNull(ProfileServiceProvider.service.GetRoamingProfile(account, "k2"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"redis", "ssdb", "mysql"})
    void noDisturbRoundTripOnEachStore(String store) throws Exception {
        MxsTestEnv.useProfileBackend(store);
        String account = "round-" + store;
        assertTrue(client.UpdateNoDisturbProfile(34, "me", account, "s1", 1, 10));
        assertTrue(client.UpdateNoDisturbProfile(35, "me", account, "s2", 2, 20));
        // Updating s1 again keeps a single s1 entry. s2 is deleted with time 0, and only its ID
        // and type are used to match it.
        assertTrue(client.UpdateNoDisturbProfile(36, "me", account, "s1", 1, 30));
        assertTrue(client.DeleteNoDisturbProfile(37, "me", account, "s2", 2, 0));
        assertEquals(List.of(Map.of("sessionId", "s1", "sessionType", "1")), client.GetNoDisturbProfile(38, "me", account));
        assertNull(ProfileServiceProvider.service.GetNoDisturbProfile(account, "s2", 2));
    }

    @Test
    void otherAppsPushDevicePrefixedCardsAsDevicesAndTheRestAsAccounts() throws Exception {
        // For app "eoa", cards starting with "xdja/d/" are pushed as devices and other cards
        // (tok3) as accounts, each with "/mxs" appended, and there is no "atp/" account push.
        assertTrue(client.UpdateTopProfile(39, "eoa", "u3", "t3"));
        assertEquals(List.of("device xdja/d/D3/mxs", "account tok3/mxs"), pushedTargets());
        // Leaving out xdja/d/D3 removes its device push, so only tok3 is pushed.
        assertTrue(client.UpdateTopProfileExceptCardNo(40, "eoa", "u3", "t3", "xdja/d/D3"));
        assertEquals(List.of("account tok3/mxs"), pushedTargets());
        // an account without devices has nothing to push, which counts as done
        assertTrue(client.UpdateTopProfile(41, "eoa", "nobody", "t3"));
        assertEquals(List.of(), pushedTargets());
    }

    @Test
    void pushVersionPicksDevicesAccountsOrBoth() throws Exception {
        // PUSH_DEVICE pushes only u2's device target, and PUSH_ACCOUNT pushes only its
        // "atp/u2/mxs" account target.
        setPushVersion(DefaultValues.PUSH_DEVICE);
        assertTrue(client.UpdateTopProfile(42, "", "u2", "v"));
        assertEquals(List.of("device xdja/d/C2/mxs"), pushedTargets());
        setPushVersion(DefaultValues.PUSH_ACCOUNT);
        assertTrue(client.UpdateTopProfile(43, "", "u2", "v"));
        assertEquals(List.of("account atp/u2/mxs"), pushedTargets());
        // A version of 3 makes the call answer false and push nothing.
        setPushVersion(3);
        assertFalse(client.UpdateTopProfile(44, "", "u2", "v"));
        assertEquals(List.of(), pushedTargets());
    }
}
