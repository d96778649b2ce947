/*
 * Translates between bridge maps and IM SDK messages in both directions. The first convert parses
 * each entry of "elements" into an ElemType paired with its raw map, tells the consumer once if
 * any media entry is present, then builds and prepares one SDK element per entry and adds the
 * non-null ones to a new message. fetchMessages walks received messages and hands each element
 * whose type is neither text nor location to the consumer, together with that type's fetchers. The
 * second convert flattens a message, its elements and its conversation into a bridge map.
 */
package com.albevex.ooquan.app.tim;

import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageConverter {

    public static TIMMessage convert(final TimFetcherSupplier supplier,
                                     final TimFetcherConsumer consumer,
                                     ReadableMap data) throws Exception {
        // Created first so acceptSending below sees the same instance, still empty at that point,
        // that is filled and returned later.
        TIMMessage message = new TIMMessage();
        ReadableArray elements = data.getArray("elements");
        // Keeps each parsed type beside its source map so the map can later be passed to toElem.
        List<Pair<ElemType, ReadableMap>> rawElements = new ArrayList<>(elements.size());

        for (int i = 0; i < elements.size(); i++) {
            ReadableMap map = elements.getMap(i);
            String type = map.getString("type");
            try {
                // Upper-casing with Locale.ROOT keeps constant matching independent of the device
                // locale; for example "image" becomes IMAGE.
                rawElements.add(new Pair<>(ElemType.valueOf(type.toUpperCase(Locale.ROOT)), map));
            } catch (IllegalArgumentException enumEx) {
                // One unknown type aborts the whole conversion; for example "gif" throws with the
                // text: not declared message type "gif".
                throw new EnumConstantNotPresentException(
                        ElemType.class,
                        "not declared message type \"" + type + "\""
                );
            }
        }

        // With a null consumer the notification step is skipped and conversion still goes on.
        if (consumer != null) {
            // accept message sending initializing
            for (Pair<ElemType, ReadableMap> pair : rawElements) {
                ElemType elemType = pair.first;
                if (
                        elemType == ElemType.VIDEO ||
                                elemType == ElemType.SOUND ||
                                elemType == ElemType.IMAGE ||
                                elemType == ElemType.FILE
                ) {
                    // The break limits this to one call per message even with several media
                    // entries; a message with no media entries never triggers it.
                    consumer.acceptSending(message, rawElements);
                    break;
                }
            }
        }

        for (Pair<ElemType, ReadableMap> pair : rawElements) {
            ElemType elemType = pair.first;
            List<Pair<String, TimPrepare>> preparers = elemType.toPrepares();
            TIMElem elemInstance = elemType.toElem(pair.second);
            // Preparers may be null or empty, in which case none run for this element.
            if (preparers != null && preparers.size() > 0) {
                for (Pair<String, TimPrepare> preparePair : preparers) {
                    // Each preparer gets the supplier and the freshly built element before that
                    // element is added to the message.
                    preparePair.second.prepare(supplier, elemInstance);
                }
            }

            // A null element from toElem is left out, so the message can hold fewer elements than
            // there were entries.
            if (elemInstance != null) {
                message.addElement(elemInstance);
            }
        }

        rawElements.clear();
        return message;
    }

    /**
     * Does nothing when consumer is null; otherwise acceptFetching is called once per qualifying
     * element, in message order and then element order.
     */
    public static void fetchMessages(List<TIMMessage> messages, TimFetcherConsumer consumer, final TimFetcherSupplier supplier) {
        if (consumer != null) {
            for (TIMMessage msg : messages) {
                for (int j = 0; j < msg.getElementCount(); j++) {
                    TIMElem elem = msg.getElement(j);
                    // A null type means the element's class has no ElemType, and that element is
                    // skipped.
                    ElemType type = ElemType.valueOf(elem.getClass());
                    if (type != null && type != ElemType.TEXT && type != ElemType.LOCATION) {
                        consumer.acceptFetching(msg, elem, type.toFetchers());
                    }
                }
            }
        }
    }

    public static WritableMap convert(TIMMessage message, final TimFetcherSupplier supplier) {
        WritableMap wrote = Arguments.createMap();
        WritableArray elements = Arguments.createArray();
        for (int j = 0; j < message.getElementCount(); j++) {
            TIMElem elem = message.getElement(j);
            ElemType type = ElemType.valueOf(elem.getClass());
            // Unsupported elements are not dropped but become a text entry naming the SDK type, so
            // each message element still maps to exactly one entry.
            if (type == null) {
                TIMTextElem unknown = new TIMTextElem();
                unknown.setText("[UnSupported Element Type : " + elem.getType().toString() + "]");
                elements.pushMap(ElemType.TEXT.toData(unknown, supplier));
            } else {
                elements.pushMap(type.toData(elem, supplier));
            }
        }

        wrote.putArray("elements", elements);
        // Status is sent both as its numeric code and as its lower-case name; priority below
        // likewise uses its ordinal and name.
        wrote.putInt("status", message.status().getStatus());
        wrote.putString("statusName", message.status().name().toLowerCase());
        wrote.putBoolean("self", message.isSelf());
        // The sender and msgId keys are left out entirely when the value is null.
        if (message.getSender() != null) {
            wrote.putString("sender", message.getSender());
        }

        if (message.getMsgId() != null) {
            wrote.putString("msgId", message.getMsgId());
        }

        // Written only when positive, as a decimal string, since the bridge map has no 64-bit
        // integer put; for example 42 gives "42". rand and seq use strings for the same reason.
        if (message.getMsgUniqueId() > 0) {
            wrote.putString("msgUniqueId", Long.toString(message.getMsgUniqueId()));
        }

        wrote.putInt("timestamp", (int) message.timestamp());
        wrote.putBoolean("selfRead", message.isRead());
        wrote.putBoolean("peerRead", message.isPeerReaded());
        wrote.putString("rand", Long.toString(message.getRand()));
        wrote.putString("seq", Long.toString(message.getSeq()));
        wrote.putInt("customInt", message.getCustomInt());
        wrote.putString("customStr", message.getCustomStr());
        wrote.putInt("priority", message.getPriority().ordinal());
        wrote.putString("priorityName", message.getPriority().name().toLowerCase());

        TIMConversation conversation = message.getConversation();
        // The conversation key is present only when the message has a conversation.
        if (conversation != null) {
            wrote.putMap("conversation", convertConversation(conversation));
        }

        return wrote;
    }

    /**
     * The type is sent as its lower-case enum name, and the unread count is narrowed to int.
     */
    public static WritableMap convertConversation(TIMConversation conversation) {
        WritableMap rsp = Arguments.createMap();
        rsp.putString("type", conversation.getType().name().toLowerCase());
        rsp.putString("groupName", conversation.getGroupName());
        rsp.putString("peer", conversation.getPeer());
        rsp.putInt("unreadMessageNum", (int) conversation.getUnreadMessageNum());
        return rsp;
    }
}
