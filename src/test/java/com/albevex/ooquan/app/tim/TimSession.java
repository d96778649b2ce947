package com.albevex.ooquan.app.tim;

import com.albevex.ooquan.app.JavaScript;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Arrays;

import static com.albevex.ooquan.app.JavaScript.array;
import static com.albevex.ooquan.app.JavaScript.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Plays JavaScript's part with the TIM module as MainActivity creates it. One reply serves as both
 * the success and the fail callback: success hands over a result or nothing, fail a reason.
 */
class TimSession {
    final ReactApplicationContext context = JavaScript.launch();
    final TimModule tim = JavaScript.module(context, "TIM");

    void login(String user) throws InterruptedException {
        JavaScript.Reply reply = new JavaScript.Reply();
        tim.login(map("userId", user, "userSig", "sig"), reply, reply);
        assertEquals(Arrays.toString(reply.await()), 0, reply.await().length);
    }

    static ReadableMap c2c(String peer) {
        return map("type", "c2c", "peer", peer);
    }

    static ReadableMap text(String text) {
        return map("type", "text", "text", text);
    }

    /** Args of a message in the conversation, from the sender, with the elements. */
    static WritableMap message(ReadableMap conversation, ReadableMap... elements) {
        WritableMap args = map("sender", "me", "elements", array(elements));
        args.merge(conversation);
        return args;
    }

    /** The first argument that sendMessage's success or fail callback got. */
    Object sendMessage(ReadableMap args) throws InterruptedException {
        JavaScript.Reply reply = new JavaScript.Reply();
        tim.sendMessage(args, reply, reply);
        return reply.await()[reply.await().length - 1];
    }

    ReadableMap send(ReadableMap args) throws InterruptedException {
        Object sent = sendMessage(args);
        assertTrue(String.valueOf(sent), sent instanceof ReadableMap);
        return (ReadableMap) sent;
    }

    ReadableArray getMessage(ReadableMap args, int count) throws InterruptedException {
        JavaScript.Reply reply = new JavaScript.Reply();
        tim.getMessage(args, count, reply, reply);
        return (ReadableArray) reply.first();
    }

    ReadableArray getConversationList() throws InterruptedException {
        JavaScript.Reply reply = new JavaScript.Reply();
        tim.getConversationList(reply, reply);
        return (ReadableArray) reply.first();
    }

    static String text(ReadableMap message) {
        return message.getArray("elements").getMap(0).getString("text");
    }
}
