package org.welrorio.core.module.interpreter.lcc.impl;

import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotationValue;

/**
 * This class implements an annotation.
 */
public class LCCAnnotationImpl implements LCCAnnotation
{
    /** The type of the annotation */
    private LCCAnnotationDestinationType type = null;
    /** The destination of the annotation */
    private LCCAnnotatable destination = null;
    /** The value for the annotation. This is an implementor dependent class. */
    private LCCAnnotationValue value = null;

    /**
     * Constructor: the default creates an empty annotation
     */
    public LCCAnnotationImpl()
    {
    }

    /**
     * Constructor: takes a type, a destination and a value
     */
    public LCCAnnotationImpl( LCCAnnotationDestinationType t, LCCAnnotatable d, LCCAnnotationValue v )
    {
        // Any argument may be null. toString handles a null destination or a null value.
        type = t;
        destination = d;
        value = v;
    }

    /**
     * This returns the annotation type
     * @return An annotation type
     * @see LCCAnnotationDestinationType
     */
    public LCCAnnotationDestinationType getDestinationType()
    {return type; }

    /**
     * This sets the annotation type
     * @param t The type
     * @see LCCAnnotationDestinationType
     */
    public void setDestinationType(LCCAnnotationDestinationType t)
    {type = t; }

    /**
     * This returns the value of the annotations
     */
    public LCCAnnotationValue getValue()
    {return value; }

    /**
     * This sets the annotations value
     */
    public void setValue( LCCAnnotationValue v )
    {value = v;}

    /**
     * This produces a string on the annotation
     */
    public String toString()
    {
        // With destination "d" and value "v" this gives "(d=v)". With neither set it gives
        // "(=unset)".
        String str = "(";
        if( destination != null )
            str += destination.toString();
        str += "=";
        if( value != null )
            str += value.toString();
        else
            str += "unset";
        str += ")";
        return str;
    }

    /**
     * @return the destination
     */
    public LCCAnnotatable getDestination()
    {
        return destination;
    }

    /**
     * @param destination the destination to set
     */
    public void setDestination(LCCAnnotatable destination)
    {
        this.destination = destination;
    }
}
