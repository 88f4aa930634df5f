/*
 * Token kind numbers for the LCC lexer and parser, with a printable image for each kind. A kind
 * number is also an index into tokenImage, so tokenImage[AND] is tokenImage[13], the quoted text
 * "and". JavaCC uses these images to build parse error messages.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public interface LCCParserConstants
{

    int EOF = 0;
    /**
     * Kinds 1 to 7 have no named constant. Entries 1 to 5 in tokenImage are whitespace images, and
     * entries 6 and 7 are unnamed.
     */
    int AGENT = 8;
    int ROLE = 9;
    int NULL = 10;
    int OR = 11;
    int THEN = 12;
    int AND = 13;
    int PAR = 14;
    int NECESSARY = 15;
    int INITIAL = 16;
    int OPTIONAL = 17;
    int AUXILIARY = 18;
    int BYREF = 19;
    int ANNOTATION = 20;
    int ATCONS = 21;
    int ATMSG = 22;
    int ATROLE = 23;
    int ATROLECHANGE = 24;
    int ATVAR = 25;
    int MESSAGEIN = 26;
    int MESSAGEOUT = 27;
    int CONSTRAINT = 28;
    int CLAUSE = 29;
    int LPAR = 30;
    int RPAR = 31;
    int LSB = 32;
    int RSB = 33;
    int COMMA = 34;
    int QUOTE = 35;
    int SINGLEQUOTE = 36;
    int LISTTAIL = 37;
    int WILDCARD = 38;
    int ASSIGN = 39;
    int GT = 40;
    int LT = 41;
    int EQ = 42;
    int VARIABLE = 43;
    int CAPITAL = 44;
    int LETTER = 45;
    int DIGIT = 46;
    int CONSTANT = 47;
    int NOTCAPITAL = 48;
    int CLETTER = 49;
    int CDIGIT = 50;
    int INTEGER = 51;
    int IDIGIT = 52;
    int FLOATING_POINT_LITERAL = 53;
    int DECIMAL_FLOATING_POINT_LITERAL = 54;
    int DECIMAL_EXPONENT = 55;
    int HEXADECIMAL_FLOATING_POINT_LITERAL = 56;
    int HEXADECIMAL_EXPONENT = 57;
    int STRINGLITERAL = 58;
    int RUBBISH = 59;
    /**
     * DEFAULT is a lexical state number, not a token kind, so sharing the value 0 with EOF causes
     * no clash.
     */
    int DEFAULT = 0;

    /**
     * The entry order must follow the kind numbers, so reordering entries or inserting one
     * mislabels every later kind. Literal tokens show their quoted text, for example MESSAGEIN =
     * 26 maps to "<=" and CLAUSE = 29 maps to "::". Pattern tokens show their name in angle
     * brackets, for example VARIABLE = 43 maps to <VARIABLE>.
     */
    String tokenImage[] = {
        "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\r\\n\"", "<token of kind 6>", "<token of kind 7>", "\"a\"", "\"r\"", 
        "\"null\"", "\"or\"", "\"then\"", "\"and\"", "\"par\"", "\"necessary\"", "\"initial\"", "\"optional\"", "\"auxiliary\"", "\"&\"", 
        "\"@annotation\"", "\"@constraint\"", "\"@message\"", "\"@role\"", "\"@recurse\"", "\"@variable\"", "\"<=\"", "\"=>\"", "\"<-\"", "\"::\"", 
        "\"(\"", "\")\"", "\"[\"", "\"]\"", "\",\"", "\"\\\"\"", "\"\\'\"", "\"|\"", "\"_\"", "\"=\"", 
        "\">\"", "\"<\"", "\"==\"", "<VARIABLE>", "<CAPITAL>", "<LETTER>", "<DIGIT>", "<CONSTANT>", "<NOTCAPITAL>", 
        "<CLETTER>", "<CDIGIT>", "<INTEGER>", "<IDIGIT>", "<FLOATING_POINT_LITERAL>", "<DECIMAL_FLOATING_POINT_LITERAL>", "<DECIMAL_EXPONENT>", "<HEXADECIMAL_FLOATING_POINT_LITERAL>", "<HEXADECIMAL_EXPONENT>", "<STRINGLITERAL>", 
        "<RUBBISH>"
    };
}
