/*
 * Static reflection helpers that load a class by name, check that it is public with a public
 * no-argument constructor, instantiate it, and look for methods of a given name, return type and
 * parameter count. Loading and instantiation failures surface as AdaptorException. A caller would
 * typically load, validate, instantiate, then look up the method to invoke.
 */
package org.welrorio.core.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.welrorio.core.OKC.impl.AdaptorException;
import org.welrorio.core.module.interpreter.Argument;

public class ReflectionHelper {
    public static Class<?> getClass (String name) throws AdaptorException {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            // Checked and runtime exceptions keep their cause, while errors such as a failing
            // static initialiser pass on only their message.
            throw new AdaptorException(e);
        } catch (Error err) {
            throw new AdaptorException(err.getMessage());
        }
    }

    public static boolean isClassAccessible (Class<?> c) {
        // we have to check whether the class is declared public
        int m = c.getModifiers();
        if (Modifier.isPublic(m))
            return true;
        else
            return false;
    }

    public static boolean isClassValid (Class<?> c) {

        // check if the class is public
        if (ReflectionHelper.isClassAccessible(c) == false)
            return false;

        // check if there is a default constructor

        // we only want to use NO-Arg constructor

        boolean defaultCons = false;

        // getConstructors lists only public constructors, so a non-public no-argument constructor
        // does not count.
        Constructor[] cons = c.getConstructors();

        for (int i = 0; i < cons.length; i++) {

            if (cons[i].getParameterTypes().length == 0) {
                defaultCons = true;
                break;
            }
        }

        if (defaultCons == false)
            return false;

        return true;
    }

    public static Object getClassInstance (Class<?> c) throws AdaptorException {
        try {
            // Calls the no-argument constructor; isClassValid checks beforehand that one is
            // public.
            return c.newInstance();
        } catch (Exception e) {
            throw new AdaptorException(e.getMessage());
        }
    }

    /**
     * The public method of this name with a primitive boolean return that takes nParam
     * {@link Argument}s, or null: the method an OKC or a peer access is called through.
     */
    public static Method getUsableMethod (Class<?> c, String name, int nParam) {
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == boolean.class && m.getParameterTypes().length == nParam) {
                boolean takesArguments = true;
                for (Class<?> p : m.getParameterTypes())
                    takesArguments &= p.isAssignableFrom(Argument.class);
                if (takesArguments)
                    return m;
            }
        }
        return null;
    }

    public static boolean containsUsableMethod (Class<?> c, String name, int nParam) {
        Method[] methods = c.getMethods ();
        boolean containsMethod = false;
        boolean containsCorrectParams = false;
        boolean returnsBoolean = false;
        boolean methodIsPublic = false;

        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];

            // Flags are set step by step, but methodIsPublic becomes true only after all earlier
            // checks pass on the same method, so the final result is true only when a single
            // method meets every condition.
            if (m.getName().equals(name)) {
                containsMethod = true;

                // Only the primitive boolean return type matches, not java.lang.Boolean; parameter
                // types are not checked, unlike getUsableMethod.
                if (m.getReturnType().getName().equals("boolean")) {
                    returnsBoolean = true;

                    if (m.getParameterTypes().length == nParam) {
                        containsCorrectParams = true;

                        if (Modifier.isPublic(m.getModifiers())) {
                            methodIsPublic = true;
                            break;
                        }
                    }
                }
            }
        }

        if (containsMethod == true &&
            containsCorrectParams == true &&
            returnsBoolean == true &&
            methodIsPublic == true)

           return true;

        else
            return false;
    }

    public static boolean containsUsableVisMethod (Class<?> c, String name, int nParam) {
        // the method must take one parameter more than nParam
        Method[] methods = c.getMethods ();
        boolean containsMethod = false;
        boolean containsCorrectParams = false;
        boolean returnsJComp = false;
        boolean methodIsPublic = false;

        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];

            if (m.getName().equals(name)) {
                containsMethod = true;

                if (m.getReturnType().getName().equals("javax.swing.JComponent")) {
                    returnsJComp = true;

                    // The method takes one more parameter than nParam, e.g. nParam 2 requires
                    // three parameters.
                    if (m.getParameterTypes().length == (nParam+1)) {
                        containsCorrectParams = true;

                        if (Modifier.isPublic(m.getModifiers())) {
                            methodIsPublic = true;
                            break;
                        }
                    }
                }
            }
        }

        if (containsMethod == true &&
            containsCorrectParams == true &&
            returnsJComp == true &&
            methodIsPublic == true)

            return true;

        else
            return false;
    }
}
