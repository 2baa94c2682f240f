/*
 * Wraps the base list so that misuse is logged instead of thrown. Single-element add and set
 * refuse null elements, bulk add and remove refuse empty or null collections, and index-based
 * calls check bounds before delegating. Exceptions from the base class during removal or set are
 * caught and logged. Failures come back as false, null or a silent return, so callers must check
 * return values. Nothing here adds synchronisation.
 */
package com.hihonor.adsdk.common.safe.list;

import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.CollectionUtils;

import java.util.Collection;

/**
 * 非线程安全的List,其具备以下特点：
 * 1.数据不允许为null;
 * 2.支持的方法增加了size>index校验；
 * 3.重写addAll、removeAll方法，参数不允许为null。
 */
public class SafeArrayList2<E> extends SafeArrayListBase<E> {
    private static final String TAG = "SafeArrayList";

    public SafeArrayList2() {
        super();
    }

    public SafeArrayList2(Collection<? extends E> collection) {
        super(CollectionUtils.nullToEmpty(collection));
    }

    public SafeArrayList2(int initialCapacity) {
        // A negative capacity is clamped to 0, so -5 becomes 0 and the base constructor never sees
        // a negative value.
        super(Math.max(initialCapacity, 0));
    }

    @Override
    public boolean add(E e) {
        // Null is refused with false, the same result the Collection contract gives for an add
        // that left the list unchanged.
        if (e == null) {
            Logger.warn(TAG, "add single element fail." + "Cause by add element is null.");
            return false;
        }
        return super.add(e);
    }

    @Override
    public void add(int index, E element) {
        // The void signature gives no failure signal, so a null element is dropped with only the
        // log to show for it.
        if (element == null) {
            Logger.warn(TAG, "add single element for index fail." + "Cause by add element is null.");
            return;
        }
        super.add(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // Empty and null collections both end here with false; this check covers the collection
        // itself, not the elements inside it.
        if (CollectionUtils.isEmpty(c)) {
            Logger.warn(TAG, "add all Collection fail." + "Cause by add Collection is null.");
            return false;
        }
        return super.addAll(CollectionUtils.nullToEmpty(c));
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            Logger.warn(TAG, "add all Collection for index fail." + "Cause by add Collection is null.");
            return false;
        }
        return super.addAll(index, CollectionUtils.nullToEmpty(c));
    }

    @Override
    public E remove(int index) {
        int size = size();
        // The bounds are checked before delegating, so an out-of-range index yields null instead
        // of an exception; with size 3, index 3 and index -1 are both rejected.
        if (index >= size || index < 0) {
            Logger.info(TAG, "remove index element fail,cause by index out of bounds." + "index = " + index
                + ", size = " + size);
            return null;
        }
        E e = null;
        // Null is returned both for a bad index and for an exception here, so a null result does
        // not tell the caller which one happened.
        try {
            e = super.remove(index);
        } catch (Exception exception) {
            Logger.error(TAG, "remove index element error. " + exception.getMessage());
        }
        return e;
    }

    @Override
    public boolean remove(Object o) {
        // Any exception from the base removal becomes false, the same result as an element that
        // was not present.
        try {
            return super.remove(o);
        } catch (Exception exception) {
            Logger.error(TAG, "remove object error. " + exception.getMessage());
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        if (CollectionUtils.isEmpty(c)) {
            Logger.warn(TAG, "remove all Collection fail." + "Cause by add Collection is null.");
            return false;
        }
        boolean isRemoved = false;
        try {
            isRemoved = super.removeAll(c);
        } catch (Exception e) {
            Logger.error(TAG, "remove all Collection error." + "Cause by " + e.getMessage());
        }
        return isRemoved;
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Three guards run in order. With size 5, (2, 5) passes; (-1, 2) fails the first; (5, 5)
        // fails the second because fromIndex must be below size; (3, 2) fails the third.
        if (fromIndex < 0 || toIndex < 0) {
            Logger.warn(TAG, "don't remove range cause by fromIndex or toIndex < 0. fromIndex = "
                + fromIndex + ", toIndex = " + toIndex);
            return;
        }
        if (fromIndex >= size() || toIndex > size()) {
            Logger.warn(TAG, "don't remove range cause by fromIndex or toIndex > size. fromIndex = "
                + fromIndex + ", toIndex = " + toIndex);
            return;
        }
        if (toIndex < fromIndex) {
            Logger.warn(TAG, "don't remove range cause by toIndex < fromIndex. fromIndex = "
                + fromIndex + ", toIndex = " + toIndex);
            return;
        }
        try {
            super.removeRange(fromIndex, toIndex);
        } catch (Exception e) {
            Logger.error(TAG, "remove range error. " + e.getMessage());
        }
    }

    @Override
    public E set(int index, E element) {
        // The null check runs before the bounds check, so a null element is refused even at a
        // valid index.
        if (element == null) {
            Logger.info(TAG, "set list element fail, cause by element is null");
            return null;
        }
        int size = size();
        if (index >= size || index < 0) {
            Logger.info(TAG, "set list element fail, cause by index > size ," + "index = " + index
                + ", size = " + size);
            return null;
        }
        E e = null;
        try {
            // Gives back the element previously at the index, or null if the base call threw.
            e = super.set(index, element);
        } catch (Exception exception) {
            Logger.error(TAG, "set list element error, cause by " + exception.getMessage());
        }
        return e;
    }
}
