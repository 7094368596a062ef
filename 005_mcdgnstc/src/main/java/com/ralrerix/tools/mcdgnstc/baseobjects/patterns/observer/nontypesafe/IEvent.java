/*
 * Contract for events that carry a numeric code, an argument array and a printable description.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe;

public interface IEvent
{
    void setArgs(Object[] iArgs);
    Object[] getArgs();
    String toString();
    int getCode();
    void setCode(int iCode);
    boolean equals(Object lobj);
}
