/*
 * Carries one push notification's fields and moves them between four forms: an Android Parcel, a
 * Bundle, a React Native WritableMap and a JSON object. The Bundle constructor reads back what
 * writeToBundle writes. The Parcel constructor reads exactly the sequence writeToParcel writes, so
 * each pair must change together. toJSON goes through toBundle and then convertJSONObject, so it
 * carries the same keys as the Bundle form, with any extra entries as a nested object. Every
 * constructor first runs the no-argument one, which gives a random id that a later positive id may
 * replace.
 */
package com.albevex.ooquan.app.push;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol implements Parcelable {

    /**
     * Seeded once from the clock and shared by every instance. It supplies the default id, which
     * can be any int, including zero or a negative value.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Static, so only the first construction in the process fills it, with the declared field
     * names of that object's runtime class. Later constructions see it non-empty and skip the
     * scan.
     */
    private static final List<String> fieldNames = new ArrayList<>();

    /**
     * Parcel readers use this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<Protocol> CREATOR =
            new Creator<Protocol>() {
                @Override
                public Protocol createFromParcel(Parcel source) {
                    return new Protocol(source);
                }

                @Override
                public Protocol[] newArray(int size) {
                    return new Protocol[size];
                }
            };

    private int                       id;
    private NotificationImportance    priority = NotificationImportance.HIGH;
    private NotificationVisibility    visibility = NotificationVisibility.PRIVATE;
    private NotificationImportance    importance = NotificationImportance.HIGH;
    private String                    unique;
    private String                    account;
    private String                    tag;
    private String                    group;
    private String                    title;
    private String                    message;
    private String                    largeIcon;
    private String[]                  actions = null;
    private Bundle                    extra;
    private boolean                   playSound;
    private boolean                   vibrate;
    private Integer                   number;

    /**
     * Starts each instance with a random id. The other constructors call this first, so a missing
     * or non-positive id in their input leaves that random value in place.
     */
    protected Protocol() {
        if (fieldNames.size() <= 0) {
            for (Field field : getClass().getDeclaredFields()) {
                fieldNames.add(field.getName());
            }
        }
        this.id = random.nextInt();
    }

    protected Protocol(Bundle parameters) {
        this();
        if (parameters != null) {
            // Bundle.getString returns null when the id was stored as an int. A string id such as
            // "42" is parsed here, and a non-numeric one throws NumberFormatException; an int id
            // falls to the branch below.
            if (!TextUtils.isEmpty(parameters.getString("id"))) {
                this.id = Integer.parseInt(parameters.getString("id"));
            } else {
                // getInt gives 0 when the key is missing, so only a positive int replaces the
                // random id; an int id of -5 keeps it.
                this.id = parameters.getInt("id") > 0 ? parameters.getInt("id") : id;
            }
            this.unique = parameters.getString("unique");
            this.largeIcon = parameters.getString("largeIcon");
            this.vibrate = parameters.getBoolean("vibrate");
            if (parameters.containsKey("account")) {
                this.account = parameters.getString("account");
            }
            if (!TextUtils.isEmpty(parameters.getString("tag"))) {
                this.tag = parameters.getString("tag");
            }
            this.group = parameters.getString("group");
            // Enum valueOf needs an exact constant name, so the lower-case names that
            // writeToBundle writes are upper-cased first. Any other name throws
            // IllegalArgumentException. A missing or empty entry, as NONE is written, gives NONE,
            // or PRIVATE for visibility.
            if (!TextUtils.isEmpty(parameters.getString("priority"))) {
                this.priority = NotificationImportance.valueOf(parameters.getString("priority").toUpperCase(Locale.ROOT));
            } else {
                this.priority = NotificationImportance.NONE;
            }
            if (!TextUtils.isEmpty(parameters.getString("visibility"))) {
                this.visibility = NotificationVisibility.valueOf(parameters.getString("visibility").toUpperCase(Locale.ROOT));
            } else {
                this.visibility = NotificationVisibility.PRIVATE;
            }
            if (!TextUtils.isEmpty(parameters.getString("importance"))) {
                this.importance = NotificationImportance.valueOf(parameters.getString("importance").toUpperCase(Locale.ROOT));
            } else {
                this.importance = NotificationImportance.NONE;
            }
            this.title = parameters.getString("title");
            this.message = parameters.getString("message");
            this.playSound = parameters.getBoolean("playSound");
            this.actions = parameters.getStringArray("actions");
            // getInt yields 0 for a missing key, and writeToBundle writes no number entry, so a
            // Bundle from toBundle always leaves number null. Only positive counts are kept.
            this.number = parameters.getInt("number") > 0 ? parameters.getInt("number") : null;
            if (parameters.getBundle("extra") != null) {
                this.extra = parameters.getBundle("extra");
            } else {
                this.extra = null;
            }
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding or reordering one read
     * without the matching write shifts every later value. account and extra are not in the
     * parcel, so they stay null here.
     */
    protected Protocol(Parcel parcel) {
        this();
        if (parcel != null) {
            this.id = parcel.readInt();
            this.unique = parcel.readString();
            this.largeIcon = parcel.readString();
            this.vibrate = parcel.readByte() == 1;
            this.tag = parcel.readString();
            this.group = parcel.readString();
            // The matching valueOf methods map the int codes written by toPriority, toVisibility
            // and toImportance back to constants.
            this.priority = NotificationImportance.valueOfPriority(parcel.readInt());
            this.visibility = NotificationVisibility.valueOfVisibility(parcel.readInt());
            this.importance = NotificationImportance.valueOfImportance(parcel.readInt());
            this.title = parcel.readString();
            this.message = parcel.readString();
            this.playSound = parcel.readByte() != 0;
            // number travels as a string. The null written for a missing number reads back as null
            // or empty, and becomes null again.
            String value = parcel.readString();
            if (TextUtils.isEmpty(value)) {
                this.number = null;
            } else {
                this.number = Integer.parseInt(value);
            }
            int num = parcel.readInt();
            // readStringArray needs an array of the written length, which is why the count comes
            // first. With a count of zero the array entry is left unread, and nothing is read
            // after it.
            if (num > 0) {
                String[] actions = new String[num];
                parcel.readStringArray(actions);
                this.actions = actions;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.unique);
        dest.writeString(this.largeIcon);
        dest.writeByte((byte) (this.vibrate ? 1 : 0));
        dest.writeString(this.tag);
        dest.writeString(this.group);
        dest.writeInt(this.priority.toPriority());
        dest.writeInt(this.visibility.toVisibility());
        dest.writeInt(this.importance.toImportance());
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeByte((byte) (this.playSound ? 1 : 0));
        // Written as a string so that a missing number can be told apart from any count.
        if (this.number != null) {
            dest.writeString(this.number.toString());
        } else {
            dest.writeString(null);
        }
        // the reader takes this count before the array itself
        dest.writeInt(this.actions != null ? this.actions.length : 0);
        dest.writeStringArray(this.actions);
    }

    /**
     * Writes the keys the Bundle constructor reads, with id as a string so that constructor takes
     * its parsing branch. account and tag are left out when null or empty, and number is not
     * written.
     */
    public void writeToBundle(Bundle destination) {
        if (!TextUtils.isEmpty(this.account)) {
            destination.putString("account", this.account);
        }
        destination.putString("id", Integer.toString(this.id));
        destination.putString("unique", this.unique);
        destination.putString("largeIcon", this.largeIcon);
        destination.putBoolean("vibrate", this.vibrate);
        if (!TextUtils.isEmpty(this.tag)) {
            destination.putString("tag", this.tag);
        }
        destination.putString("group", this.group);
        // Enum constants are stored via toString so the Bundle constructor can upper-case them and
        // pass them to valueOf.
        destination.putString("priority", this.priority.toString());
        destination.putString("visibility", this.visibility.toString());
        destination.putString("importance", this.importance.toString());
        destination.putString("title", this.title);
        destination.putString("message", this.message);
        destination.putBoolean("playSound", this.playSound);
        destination.putStringArray("actions", this.actions);
        if (this.extra != null) {
            destination.putBundle("extra", this.extra);
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        this.writeToBundle(bundle);
        return bundle;
    }

    /**
     * Builds the map handed to JavaScript with the same keys as writeToBundle, except that extra
     * is not included. actions becomes a WritableArray only when it is non-null.
     */
    public WritableMap toArguments() {
        WritableMap parameters = Arguments.createMap();
        if (!TextUtils.isEmpty(this.account)) {
            parameters.putString("account", this.account);
        }
        parameters.putString("id", Integer.toString(this.id));
        parameters.putString("unique", this.unique);
        parameters.putString("largeIcon", this.largeIcon);
        parameters.putBoolean("vibrate", this.vibrate);
        if (!TextUtils.isEmpty(this.tag)) {
            parameters.putString("tag", this.tag);
        }
        parameters.putString("group", this.group);
        parameters.putString("priority", this.priority.toString());
        parameters.putString("visibility", this.visibility.toString());
        parameters.putString("importance", this.importance.toString());
        parameters.putString("title", this.title);
        parameters.putString("message", this.message);
        parameters.putBoolean("playSound", this.playSound);
        WritableArray wrapper = Arguments.createArray();
        if (this.actions != null) {
            for (String action : actions) {
                wrapper.pushString(action);
            }
            parameters.putArray("actions", wrapper);
        }
        return parameters;
    }

    /**
     * Recursively turns a Bundle into JSON, so nested bundles such as extra become nested objects.
     * From KITKAT on, JSONObject.wrap turns arrays like actions into a JSONArray and other values
     * into JSON-compatible forms; on older releases the raw value is put.
     */
    JSONObject convertJSONObject(Bundle bundle) throws JSONException {
        JSONObject object = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if(value instanceof Bundle) {
                object.put(key, convertJSONObject((Bundle) value));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    object.put(key, JSONObject.wrap(value));
                } else {
                    object.put(key, value);
                }
            }
        }
        return object;
    }

    /**
     * Built from toBundle, so its keys and value forms match writeToBundle, with number absent.
     */
    JSONObject toJSON() throws JSONException {
        return convertJSONObject(toBundle());
    }

    /**
     * Returns the held Bundle itself, so changes the caller makes show up in later toBundle and
     * toJSON output.
     */
    public Bundle getExtra() {
        return extra;
    }

    /**
     * Copies the entries into a new Bundle, so later puts or removes on the argument do not reach
     * this one.
     */
    public void setExtra(Bundle extras) {
        this.extra = new Bundle();
        this.extra.putAll(extras);
    }

    public int getId() {
        return id;
    }

    /**
     * Non-positive ids are ignored, so setId(0) keeps the current id, whether random or set
     * earlier.
     */
    public void setId(int id) {
        if (id > 0) {
            this.id = id;
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public NotificationImportance getPriority() {
        return priority;
    }

    public void setPriority(NotificationImportance priority) {
        this.priority = priority;
    }

    public NotificationVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(NotificationVisibility visibility) {
        this.visibility = visibility;
    }

    public NotificationImportance getImportance() {
        return importance;
    }

    public void setImportance(NotificationImportance importance) {
        this.importance = importance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String[] getActions() {
        return actions;
    }

    public void setActions(String[] actions) {
        this.actions = actions;
    }
}
