/*
 * Wraps a JSONArray as a sequential stream: the put methods append values and the read methods
 * return them in the same order through one shared cursor, readIndex, which each read advances. A
 * read past the end returns a default (0, 0L, null or false) instead of throwing. A list is
 * written as a size entry followed by each element's toJson value, or as a single null entry for a
 * null list, and readList expects exactly that layout.
 */
package com.vivo.push.restructure.request.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * {@link JSONArray}的流式读写助手类，
 */
public final class JsonArrayStream {
    private JSONArray array;
    /**
     * Position of the next entry to read. length is set only by the string constructor, so on a
     * stream built with the no-argument constructor length stays 0 and every read returns its
     * default.
     */
    private int readIndex = 0;
    private int length;

    public JsonArrayStream() {
        this.array = new JSONArray();
    }

    public JsonArrayStream(String string) throws JSONException {
        this.array = new JSONArray(string);
        this.readIndex = 0;
        this.length = this.array.length();
    }

    public final void putInt(int i) {
        this.array.put(i);
    }

    public final void putLong(long j) {
        this.array.put(j);
    }

    public final void putString(String string) {
        this.array.put(string);
    }

    public final void putBoolean(boolean bool) {
        this.array.put(bool);
    }

    /**
     * Writes the element count first so that readList knows how many following entries belong to
     * the list; for example, a two-item list becomes [2, json0, json1].
     */
    public final <T extends JsonSerializable> void putList(List<T> list) {
        if (list != null) {
            this.array.put(list.size());
            for (T t : list) {
                this.array.put(t.toJson());
            }

        } else {
            // The cast selects the put overload for an object, so a null entry is written and
            // readList later sees isNull at that slot.
            this.array.put((String) null);
        }
    }

    public final int readInt() throws JSONException {
        if (readIndex < length) {
            return array.getInt(readIndex++);
        }
        return 0;
    }

    public final long readLong() throws JSONException {
        if (readIndex < length) {
            return array.getLong(readIndex++);
        }
        return 0;
    }

    public final String readString() throws JSONException {
        if (readIndex < length) {
            return array.getString(readIndex++);
        }
        return null;
    }

    public final boolean readBoolean() throws JSONException {
        if (readIndex < length) {
            return array.getBoolean(readIndex++);
        }
        return false;
    }

    /**
     * A null entry, or a cursor already at the end, consumes one slot and leaves list unchanged.
     * Otherwise the method reads the size entry and then up to size strings, each turned into an
     * element by creator.create. A slot past the end adds null instead; for example, with [2, "a"]
     * the list receives create("a") and then null.
     */
    public final <T extends JsonSerializable> void readList(JsonSerializable.Creator<T> creator,
                                                            List<T> list) throws JSONException {

        boolean isNullValue;

        if (readIndex < length) {
            isNullValue = array.isNull(readIndex);
        } else {
            isNullValue = true;
        }

        if (isNullValue) {
            // The cursor still advances past the null marker, so the next read starts at the
            // following value.
            readIndex++;
            return;
        }

        int size = array.getInt(readIndex++);

        for (int i = 0; i < size; i++) {
            T t = null;
            if (readIndex < length) {
                t = creator.create(array.getString(readIndex++));
            }
            list.add(t);
        }
    }

    public final String toJsonString() {
        return array != null ? array.toString() : "";
    }
}
