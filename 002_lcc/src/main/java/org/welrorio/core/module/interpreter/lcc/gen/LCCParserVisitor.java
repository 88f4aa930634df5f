package org.welrorio.core.module.interpreter.lcc.gen;

/**
 * This interface needs implementing in a concrete class that visits each
 * node type of the parse tree.
 */
public  interface LCCParserVisitor {
  /**
   * Each AST class's jjtAccept calls the overload for its own static type. A new node class
   * therefore needs a matching overload here and in every implementation.
   */
  public Object visit(SimpleNode node, Object data);
  public Object visit(ASTparse node, Object data);
  public Object visit(ASTroleDefinition node, Object data);
  public Object visit(ASTclause node, Object data);
  public Object visit(ASTTHEN node, Object data);
  public Object visit(ASTOR node, Object data);
  public Object visit(ASTnewRole node, Object data);
  public Object visit(ASTnullOp node, Object data);
  public Object visit(ASTmessageIn node, Object data);
  public Object visit(ASTmessageOut node, Object data);
  public Object visit(ASTvisualTermDefinition node, Object data);
  public Object visit(ASTAND node, Object data);
  public Object visit(ASTconstraint node, Object data);
}
