/*
 * Represents one log entry as a sequence number, an optional entry text and a set of named
 * attributes. Every attribute and map operation is passed unchanged to one attribute set that is
 * held for the entry's whole life. That set is either supplied by the caller and stored without
 * copying, or created empty by the no-argument constructor. Entries are ordered by sequence number
 * alone, while equality also looks at the text.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeElementSet2;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Log entry with a sequence number, entry text and a set of attributes
 */
public class Entry implements IEntry {
    /**
     * Final, so every delegating method below acts on the same set for as long as the entry
     * exists.
     */
    private final IAttributeElementSet mAttributeSet;

    /**
     * Stays 0 until setSequenceNumber is called, and compareTo uses nothing else.
     */
    private long mSequenceNumber;

    /**
     * Stays null until set.
     */
    private String mEntryText;

    public Entry() {
        // Starts from an empty list, so size() is 0 and isEmpty() is true until attributes are
        // added.
        this(new AttributeElementSet2(new ArrayList<IAttributeElement>()));
    }

    public Entry(IAttributeElementSet iAttributeElementSet) {
        mAttributeSet = iAttributeElementSet;
    }

    public IAttributeElement getAttribute(String name) {
        return mAttributeSet.getAttribute(name);
    }

    public void setAttribute(String name, Object value, IValueType valueType) throws TypeMismatchException {
        mAttributeSet.setAttribute(name, value, valueType);
    }

    public void setAttribute(String name, IAttributeElement property) throws TypeMismatchException {
        // The element is stored first and only then renamed to the key, so afterwards its own name
        // matches the key it sits under. If storing throws TypeMismatchException, the element
        // keeps its old name.
        mAttributeSet.setAttribute(name, property);
        property.setName(name);
    }

    public Iterator<IAttributeElement> iterator() {
        return mAttributeSet.iterator();
    }

    public void clear() {
        mAttributeSet.clear();
    }

    public boolean containsKey(Object key) {
        return mAttributeSet.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return mAttributeSet.containsValue(value);
    }

    public Set<Map.Entry<String, IAttributeElement>> entrySet() {
        return mAttributeSet.entrySet();
    }

    public IAttributeElement get(Object key) {
        return mAttributeSet.get(key);
    }

    public boolean isEmpty() {
        return mAttributeSet.isEmpty();
    }

    public Set<String> keySet() {
        return mAttributeSet.keySet();
    }

    public IAttributeElement put(String key, IAttributeElement value) {
        return mAttributeSet.put(key, value);
    }

    public void putAll(Map<? extends String, ? extends IAttributeElement> m) {
        mAttributeSet.putAll(m);
    }

    public IAttributeElement remove(Object key) {
        return mAttributeSet.remove(key);
    }

    public int size() {
        return mAttributeSet.size();
    }

    public Collection<IAttributeElement> values() {
        return mAttributeSet.values();
    }

    public int compareTo(IEntry e) {
        // Boxing to Long gives a plain numeric comparison with no overflow from subtraction. Entry
        // 5 against entry 9 yields a negative value, and two entries with the same number compare
        // as 0 whatever their text.
        Long lMe = this.getSequenceNumber();
        Long lOther = e.getSequenceNumber();
        return lMe.compareTo(lOther);
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof IEntry))
            return false;

        IEntry lEntry = (IEntry) o;
        // Entries with different sequence numbers are never equal, whatever their text or
        // attributes.
        if (mSequenceNumber != lEntry.getSequenceNumber()) {
            return false;
        }
        // Goes on only when both texts are null or both are set; if just one is null, the result
        // is false.
        if ((mEntryText == null && lEntry.getEntryText() == null) || (mEntryText != null && lEntry.getEntryText() != null)) {
            if (mEntryText != null && !mEntryText.equals(lEntry.getEntryText())) {
                return false;
            } else {
                if (!mAttributeSet.equals(o)) {
                    return false;
                } else {
                    return true;
                }
            }
        } else
            return false;
    }

    public int hashCode() {
        assert false : "hashCode hasn't been implemented";
        return 42;
    }

    public long getSequenceNumber() {
        return mSequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        mSequenceNumber = sequenceNumber;
    }

    public String getEntryText() {
        return mEntryText;
    }

    public void setEntryText(String entryText) {
        mEntryText = entryText;
    }

    public String toString() {
        // Shows only the attributes, without the sequence number or entry text.
        return mAttributeSet.toString();
    }

}
