/*
 * Numbers each parse-tree node type and names it. Each JJT constant indexes jjtNodeName, so
 * JJTMESSAGEIN = 8 gives "messageIn".
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public interface LCCParserTreeConstants
{

    public static final int JJTPARSE = 0;
    public static final int JJTROLEDEFINITION = 1;
    public static final int JJTCLAUSE = 2;
    public static final int JJTVOID = 3;
    public static final int JJTTHEN = 4;
    public static final int JJTOR = 5;
    public static final int JJTNEWROLE = 6;
    public static final int JJTNULLOP = 7;
    public static final int JJTMESSAGEIN = 8;
    public static final int JJTMESSAGEOUT = 9;
    public static final int JJTVISUALTERMDEFINITION = 10;
    public static final int JJTAND = 11;
    public static final int JJTCONSTRAINT = 12;

    /**
     * The order must match the ids above, because the name for a node is looked up by its id. For
     * example, JJTVOID = 3 gives "void".
     */
    public static final String jjtNodeName[] = {
        "parse", 
        "roleDefinition", 
        "clause", 
        "void", 
        "THEN", 
        "OR", 
        "newRole", 
        "nullOp", 
        "messageIn", 
        "messageOut", 
        "visualTermDefinition", 
        "AND", 
        "constraint"
    };
}
