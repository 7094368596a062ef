/*
 * Integer codes 0 to 3 for the node kinds SYSTEM, MACHINE, PRODUCT and KNOWLEDGE_ITEM.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

public class Enums
{
    public static class NodeTypes
    {
        public static final int SYSTEM = 0;

        public static final int MACHINE = 1;

        public static final int PRODUCT = 2;

        public static final int KNOWLEDGE_ITEM = 3;
    };
}
