/*
 * Keeps attribute elements in a map-like set keyed by each element's own name, inside an empty
 * collection the caller supplies. Every lookup, removal and replacement walks that collection in
 * its own iteration order, so each costs time in proportion to the number of elements. put removes
 * any element already under the key, renames the new element to the key and then adds it, so names
 * stay unique when elements are only added through put. entrySet, keySet and values build new
 * collections from the container each time, so editing them leaves this set unchanged.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.sun.istack.internal.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AttributeElementSet2 implements IAttributeElementSet {

	@NotNull
	private final Collection<IAttributeElement> mContainer;
	
	/**
	 * The collection is kept as it is, not copied, so its type decides the order in which elements
	 * are iterated and compared; it must be empty so that no unnamed or duplicate-named elements
	 * are present before put takes over.
	 */
	public AttributeElementSet2(@NotNull Collection<IAttributeElement> iCollectionImplementation) {
		if(iCollectionImplementation == null)
			throw new NullPointerException("The collection implementation must not be null");
		if(!iCollectionImplementation.isEmpty())
			throw new IllegalArgumentException("The collection implementation must be empty");
		mContainer = iCollectionImplementation;
	}
	
	@Override
	public Iterator<IAttributeElement> iterator() {
		return mContainer.iterator();
	}

	@Override
	public void clear() {
		mContainer.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		for(IAttributeElement lAttribute: this) {
			if(lAttribute.getName().equals(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsValue(Object value) {
		for(IAttributeElement lAttribute: this) {
			// Matches whole elements, not names, using the argument's own equals.
			if(value.equals(lAttribute)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Set<Entry<String, IAttributeElement>> entrySet() {
		// Each call builds a fresh set whose entries are read-only snapshots of name and element.
		Set<Entry<String, IAttributeElement>> lOut = new HashSet<Entry<String, IAttributeElement>>();
		for(final IAttributeElement lElement: this) {
			class Entry implements java.util.Map.Entry<String, IAttributeElement>{
				private String mKey;
				private IAttributeElement mElement;
				Entry(String iKey, IAttributeElement iElement){
					mKey = iKey;
					mElement = iElement;
				}
				
				@Override
				public String getKey() {
					return mKey;
				}

				@Override
				public IAttributeElement getValue() {
					return mElement;
				}

				@Override
				public IAttributeElement setValue(IAttributeElement value) {
					throw new UnsupportedOperationException();
				}
				
				@Override
				public boolean equals(Object o) {
					if(o == null || !(o instanceof Entry))
						return false;
					Entry lEntry = (Entry) o;
					return lEntry.getKey().equals(mKey) && lEntry.getValue().equals(mElement);
				}
				
				/**
				 * Hashes on the key alone, which agrees with equals because equal entries always
				 * have equal keys.
				 */
				public int hashCode() {
					return mKey.hashCode();
				}
			}
			lOut.add(new Entry(lElement.getName(), lElement));
		}
		
		return lOut;
	}

	@Override
	public IAttributeElement get(Object key) {
		for(IAttributeElement lAttribute: this) {
			// A null key matches an element whose name is null; a null result means no element
			// matched.
			if(nullEquals(lAttribute.getName(), key))
				return lAttribute;
		}
		return null;
	}

	@Override
	public boolean isEmpty() {
		return mContainer.isEmpty();
	}

	@Override
	public Set<String> keySet() {
		Set<String> lOut = new HashSet<String>();
		for(IAttributeElement lElement: this)
			lOut.add(lElement.getName());
		return lOut;
	}

	@Override
	public IAttributeElement put(String iKey, IAttributeElement iValue) {
		// Removing first lets the previous holder of the key be returned; for example, put("a", x)
		// while y is named "a" returns y and leaves only x under "a".
		IAttributeElement lOut = remove(iKey);
		iValue.setName(iKey);
		mContainer.add(iValue);
		return lOut;
	}

	@Override
	public void putAll(Map<? extends String, ? extends IAttributeElement> map) {
		// The keys of the given map are not used; each value is stored under the name it already
		// carries.
		for(IAttributeElement lElement: map.values())
			put(lElement.getName(), lElement);
	}

	@Override
	public IAttributeElement remove(Object iKey) {
		Iterator<IAttributeElement> lElementIt = this.iterator();
		while(lElementIt.hasNext()) {
			IAttributeElement lElement = lElementIt.next();
			if(nullEquals(lElement.getName(), iKey)){
				// Removing through the iterator avoids a ConcurrentModificationException, and only
				// the first element with a matching name is removed.
				lElementIt.remove();
				return lElement;
			}
		}
		return null;
	}
	
	private boolean nullEquals(Object iFirst, Object iSecond) {
		// Treats two nulls as equal and otherwise defers to the first argument's equals.
		return iFirst == null && iSecond == null || iFirst != null && iFirst.equals(iSecond);
	}

	@Override
	public int size() {
		return mContainer.size();
	}

	@Override
	public Collection<IAttributeElement> values() {
		return new ArrayList<IAttributeElement>(mContainer);
	}

	@Override
	public IAttributeElement getAttribute(String name) {
		return get(name);
	}

	@Override
	public void setAttribute(String name, Object value, IValueType valueType)
			throws TypeMismatchException {
		// Wraps the raw value in a new element named after the attribute, then stores it through
		// put.
		setAttribute(name, new AttributeElement(name, value, valueType));
	}

	@Override
	public void setAttribute(String name, IAttributeElement property)
			throws TypeMismatchException {
		put(name, property);

	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null) return false;
		if(!(o instanceof IAttributeElementSet))
			return false;
		IAttributeElementSet iPs = (IAttributeElementSet) o;
		
		// Two sets are equal when their value lists have the same size and the other list contains
		// all of this one's elements, whatever their order.
		Collection<IAttributeElement> lPsProperties = iPs.values();
		Collection<IAttributeElement> lPsMyProperties = values();
		
		if(lPsProperties == null && lPsMyProperties == null) return true;
		if(lPsProperties != null && lPsMyProperties != null){
			if(lPsProperties.size() == lPsMyProperties.size()){
				if(lPsProperties.containsAll(lPsMyProperties)){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		assert 1 == 0 : "Not implemented";
		return super.hashCode();
	}

}
