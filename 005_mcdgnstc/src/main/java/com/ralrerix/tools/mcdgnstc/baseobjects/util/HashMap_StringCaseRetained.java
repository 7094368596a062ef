/*
 * Maps string keys without regard to case while keeping the spelling last used to store each key.
 * The overridden methods read and write only mHashMap, keyed by the upper-cased key, whose entries
 * pair that spelling with the value. keySet and values build new collections on each call, so
 * changing them does not change the map.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class HashMap_StringCaseRetained<V> extends HashMap<String,V>
{
  private static final long serialVersionUID = 1L;

  private static class Value<V> implements Serializable
  {
    private static final long serialVersionUID = 1L;

    public String mCaseRetainedKey;
    public V mV;

    public Value(String iCaseRetainedKey, V iV)
    {
      mCaseRetainedKey = iCaseRetainedKey;
      mV = iV;
    }
  }

  private HashMap<String,Value<V>> mHashMap = new HashMap<String,Value<V>>();

  @Override
  public V put(String iKey, V iValue)
  {
    // A null key throws NullPointerException here. Putting "Abc" and then "ABC" leaves one entry
    // under "ABC" that keeps the spelling "ABC", and the first value is returned.
    Value<V> lValue = mHashMap.put(iKey.toUpperCase(), new Value<V>(iKey, iValue));
    return lValue == null ? null : lValue.mV;
  }

  @Override
  public V get(Object iKey)
  {
    // A key that is not a String throws ClassCastException. get("abc") finds a value stored under
    // "Abc".
    String lKey = ((String)iKey).toUpperCase();
    Value<V> lValue = mHashMap.get(lKey);
    return lValue == null ? null : lValue.mV;
  }

  @Override
  public void clear()
  {
    mHashMap.clear();
  }

  @Override
  public boolean containsKey(Object iKey)
  {
    String lKey = ((String)iKey).toUpperCase();
    return mHashMap.containsKey(lKey);
  }

  @Override
  public boolean containsValue(Object iValue)
  {
    for(Value<V> lValue : mHashMap.values()) {
      // iValue must not be null, because equals is called on it.
      if(iValue.equals(lValue.mV)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isEmpty()
  {
    return mHashMap.isEmpty();
  }

  @Override
  public Set<String> keySet()
  {
    Collection<String> lKeys = mHashMap.keySet();
    Set<String> lSet = new HashSet<String>();
    for(String lKey : lKeys) {
      Value<V> lValue = mHashMap.get(lKey);
      lSet.add(lValue.mCaseRetainedKey);
    }
    return lSet;
  }

  @Override
  public V remove(Object iKey)
  {
    String lKey = ((String)iKey).toUpperCase();
    Value<V> lValue = mHashMap.remove(lKey);
    return lValue == null ? null : lValue.mV;
  }

  @Override
  public int size()
  {
    return mHashMap.size();
  }

  @Override
  public Collection<V> values()
  {
    Collection<Value<V>> lValues = mHashMap.values();
    Vector<V> lVector = new Vector<V>();
    for(Value<V> lValue : lValues) {
      lVector.add(lValue.mV);  // values are not cloned
    }
    return lVector;
  }

  @Override
  public Object clone()
  {
    HashMap_StringCaseRetained<V> lReturn = new HashMap_StringCaseRetained<V>();

    // The clone shares each Value holder with this map. Since put always stores a new holder,
    // later puts on either map do not affect the other.
    for (String lKey : mHashMap.keySet()) {
        Value<V> lValue = mHashMap.get(lKey);
        lReturn.mHashMap.put(lKey, lValue);
    }
    return lReturn;
  }
}
