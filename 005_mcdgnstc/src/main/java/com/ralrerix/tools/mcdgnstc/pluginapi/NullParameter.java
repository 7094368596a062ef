package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * The parameter should be reserved and should be using when we want to pass a null parameter to some interface/class/inherit class so the compiling can know if it should choose calling other
 * interfaces. DO NOT USE anywhere in the actions or test cases
 */
public class NullParameter extends Parameter
{
    /**
     * Holds no data of its own; only the subtype matters for overload selection.
     */
    private static final long serialVersionUID = 1L;
}
