/*
 * Robolectric tests that play JavaScript against the TIM module through TimSession. They cover
 * logging in and out, online messages that are returned but not stored, the conversation list with
 * unread counts and last messages, and paging history backwards from a seq and rand cursor. They
 * also cover marking read, deleting and revoking. Each result comes back through a
 * JavaScript.Reply, where the number of arguments tells a success from a failure with a reason.
 */
package com.albevex.ooquan.app.tim;

import com.albevex.ooquan.app.JavaScript;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.albevex.ooquan.app.JavaScript.map;
import static com.albevex.ooquan.app.tim.TimSession.c2c;
import static com.albevex.ooquan.app.tim.TimSession.message;
import static com.albevex.ooquan.app.tim.TimSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The TIM session, conversations and history, with JavaScript's calls; each test has users of its
 * own, since the IM server lives as long as the process.
 */
@RunWith(RobolectricTestRunner.class)
public class TimModuleTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own launched context and
     * module, while the user names still have to differ between tests.
     */
    private final TimSession js = new TimSession();

    /**
     * The user name is getLoginUser's first reply argument; after logout it is the empty string.
     */
    private String loginUser() throws InterruptedException {
        JavaScript.Reply user = new JavaScript.Reply();
        js.tim.getLoginUser(user);
        return (String) user.first();
    }

    @Test
    public void sessionLogsInAndOut() throws Exception {
        JavaScript.Reply init = new JavaScript.Reply();
        js.tim.init(init);
        assertEquals(true, init.first());

        JavaScript.Reply unsigned = new JavaScript.Reply();
        // An empty userSig makes login fail: the shared reply gets two arguments here, whereas a
        // success hands over at most one.
        js.tim.login(map("userId", "ann", "userSig", ""), unsigned, unsigned);
        assertEquals(2, unsigned.await().length);
        js.login("ann");
        assertEquals("ann", loginUser());
        JavaScript.Reply storage = new JavaScript.Reply();
        js.tim.initStorage(map("userId", "ann"), storage, storage);
        // initStorage and logout succeed with no arguments at all, hence the zero lengths.
        assertEquals(0, storage.await().length);

        JavaScript.Reply logout = new JavaScript.Reply();
        js.tim.logout(logout, logout);
        assertEquals(0, logout.await().length);
        assertEquals("", loginUser());
    }

    @Test
    public void sendOnlineMessageIsReturnedButNotKept() throws Exception {
        js.login("olga");
        js.send(message(c2c("oscar"), text("kept")));
        JavaScript.Reply online = new JavaScript.Reply();
        // sendOnlineMessage hands the sent message to success, yet the history below holds only
        // the message sent with send.
        js.tim.sendOnlineMessage(message(c2c("oscar"), text("typing")), online, online);

        assertEquals("typing", text((ReadableMap) online.first()));
        ReadableArray history = js.getMessage(c2c("oscar"), 10);
        assertEquals(1, history.size());
        assertEquals("kept", text(history.getMap(0)));
    }

    @Test
    public void getConversationListShowsEachConversation() throws Exception {
        js.login("carl");
        js.send(message(c2c("cora"), text("hi cora")));
        js.send(message(map("type", "group", "groupId", "club"), text("hi club")));

        // The test expects cora's c2c conversation at index 0 and the club group at index 1.
        // Unread counts stay 0 for messages the logged-in user sent, and the group's groupName
        // equals its groupId.
        ReadableArray list = js.getConversationList();
        assertEquals(2, list.size());
        ReadableMap cora = list.getMap(0);
        assertEquals("c2c", cora.getString("type"));
        assertEquals("cora", cora.getString("peer"));
        assertEquals(0, cora.getInt("unreadMessageNum"));
        assertEquals("hi cora", text(cora.getMap("lastMsg")));
        ReadableMap club = list.getMap(1);
        assertEquals("group", club.getString("type"));
        assertEquals("club", club.getString("groupName"));
        assertEquals("hi club", text(club.getMap("lastMsg")));
        assertEquals("group", club.getMap("lastMsg").getMap("conversation").getString("type"));
    }

    @Test
    public void getMessagePagesFromTheNewest() throws Exception {
        js.login("paul");
        for (int i = 1; i <= 5; i++) {
            js.send(message(c2c("pia"), text("m" + i)));
        }

        // History comes newest first: of m1 to m5, a count of 2 gives m5 then m4.
        ReadableArray newest = js.getMessage(c2c("pia"), 2);
        assertEquals("m5", text(newest.getMap(0)));
        assertEquals("m4", text(newest.getMap(1)));
        ReadableMap second = newest.getMap(1);
        // A cursor is a conversation whose lastMsg holds a message's seq and rand. Paging from m4
        // with a count of 2 gives the two older messages, m3 and m2. A seq and rand that match no
        // message give an empty page.
        ReadableMap before = map("type", "c2c", "peer", "pia",
                "lastMsg", map("seq", second.getString("seq"), "rand", second.getString("rand")));
        ReadableArray older = js.getMessage(before, 2);
        assertEquals(2, older.size());
        assertEquals("m3", text(older.getMap(0)));
        assertEquals("m2", text(older.getMap(1)));
        ReadableMap unknown = map("type", "c2c", "peer", "pia", "lastMsg", map("seq", "0", "rand", "1"));
        assertEquals(0, js.getMessage(unknown, 2).size());
    }

    @Test
    public void setReadMessageClearsTheUnreadCount() throws Exception {
        js.login("rita");
        js.send(message(c2c("rob"), text("are you there?")));
        // Logging in as rob in the same session switches the user, so rita's message shows as
        // unread and with self false.
        js.login("rob");
        assertEquals(1, js.getConversationList().getMap(0).getInt("unreadMessageNum"));
        ReadableMap received = js.getMessage(c2c("rita"), 1).getMap(0);
        assertFalse(received.getBoolean("self"));
        assertEquals("rita", received.getString("sender"));

        JavaScript.Reply read = new JavaScript.Reply();
        // setReadMessage takes the conversation map and succeeds with no arguments; afterwards the
        // unread count reads 0.
        js.tim.setReadMessage(c2c("rita"), read, read);
        assertEquals(0, read.await().length);
        assertEquals(0, js.getConversationList().getMap(0).getInt("unreadMessageNum"));
    }

    @Test
    public void deleteLocalMessageEmptiesTheHistory() throws Exception {
        js.login("dora");
        js.send(message(c2c("dan"), text("to forget")));
        JavaScript.Reply deleted = new JavaScript.Reply();
        js.tim.deleteLocalMessage(c2c("dan"), deleted, deleted);

        assertEquals(0, deleted.await().length);
        assertEquals(0, js.getMessage(c2c("dan"), 10).size());
    }

    @Test
    public void revokeMessageFindsTheMessageInItsConversation() throws Exception {
        js.login("vera");
        ReadableMap sent = js.send(message(c2c("vic"), text("oops")));
        JavaScript.Reply revoked = new JavaScript.Reply();
        // Revoking needs the seq and rand from the send result plus the conversation to look in;
        // without the conversation, the fail callback gets the reason checked below.
        js.tim.revokeMessage(map("seq", sent.getString("seq"), "rand", sent.getString("rand"),
                "self", true, "conversation", c2c("vic")), revoked, revoked);
        assertEquals(0, revoked.await().length);
        // A revoked message stays in history, with statusName set to hasrevoked.
        assertEquals("hasrevoked", js.getMessage(c2c("vic"), 1).getMap(0).getString("statusName"));

        JavaScript.Reply lost = new JavaScript.Reply();
        js.tim.revokeMessage(map("seq", sent.getString("seq"), "rand", sent.getString("rand")), lost, lost);
        assertEquals("missing object field 'conversation'", lost.first());
    }
}
