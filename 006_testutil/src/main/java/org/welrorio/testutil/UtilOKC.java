/*
 * Boolean predicates over interpreter Argument objects. Each method either answers true or false,
 * or stores a result in an output Argument with setValue and then returns true. Comparisons pick
 * their branch from the runtime class of the first argument's value, and inc and dec keep that
 * class in their result. joinLists and appendToList build their lists from deep copies made by the
 * static copy method, which sends values through Java serialization; assign stores such a copy.
 * Several predicates open modal Swing dialogs, so they block until the user responds.
 */
package org.welrorio.testutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.module.interpreter.Argument;

/**
 * No fields are declared here, so all state these predicates read or change lives in the Argument
 * objects passed to them.
 */
public class UtilOKC extends OKCFacadeImpl{

	
	/**
	 * Two unbound arguments count as unequal. Equality uses the value's equals, so Integer 1 and
	 * Double 1.0 compare unequal.
	 */
	public boolean equal(Argument a, Argument b){
		if(a.isUnified() && b.isUnified()){
			return a.getValue().equals(b.getValue());
		} else {
			return false;
		}
	}
	/**
	 * Because it negates equal, this is true whenever either argument is unbound.
	 */
	public boolean notEqual(Argument a, Argument b){
		return !equal(a,b);
	}
	
	
	/**
	 * Neither argument's binding is checked, and n is overwritten even if it already holds a
	 * value; a three-element list stores 3.
	 */
	public boolean size(Argument lstA, Argument n){
		
		 List<Object>ls = (List<Object>) lstA.getValue();
	
		n.setValue(ls.size());
		return true;
		
	}
	/**
	 * Only a bound a and an unbound b succeed. The result keeps a's type: Integer 5 stores Integer
	 * 4, Double 2.5 stores 1.5. Other types such as Long return false and leave b unset.
	 */
	public boolean dec(Argument a, Argument b){
		if(a.isUnified() && !b.isUnified()){
			if(a.getValue() instanceof Integer){
				b.setValue(((Integer)a.getValue()).intValue()-1);
			} else if(a.getValue() instanceof Double){
				b.setValue(((Double)a.getValue()).doubleValue()-1.0);
			} else if(a.getValue() instanceof Float){
				b.setValue(((Float)a.getValue()).floatValue()-1);
			} else {
				return false;
			}
			return true ;
		}else{
			return false;
		}
	}
	/**
	 * Mirrors dec: Integer 5 stores 6. Integer.MAX_VALUE wraps to Integer.MIN_VALUE through int
	 * overflow.
	 */
	public boolean inc(Argument a, Argument b){
		if(a.isUnified() && !b.isUnified()){
			if(a.getValue() instanceof Integer){
				b.setValue(((Integer)a.getValue()).intValue()+1);
			} else if(a.getValue() instanceof Double){
				b.setValue(((Double)a.getValue()).doubleValue()+1.0);
			} else if(a.getValue() instanceof Float){
				b.setValue(((Float)a.getValue()).floatValue()+1);
			} else {
				return false;
			}
			return true ;
		}else{
			return false;
		}
	}
	

	
	/**
	 * The dialog is only feedback; the result is true either way, so this predicate never fails.
	 */
	public boolean isUnified(Argument a){
		if(!a.isUnified()){
			JOptionPane.showMessageDialog(null, a.getName()+" not unified","ERROR",JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}
	/**Stops the program for <code>a</code> miliseconds
	 */
	public boolean sleep(Argument a){
		// The cast requires an Integer value. An interruption is printed and swallowed, and the
		// method still returns true.
		try {
			Thread.sleep((Integer)a.getValue());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean less(Argument a, Argument b) {
		// The single & evaluates isUnified on both arguments. The branch is chosen by the runtime
		// type of a's value; a number is compared with any number b holds.
		if(!(a.isUnified() & b.isUnified())){
			return false;
		}else if (a.getValue() instanceof Integer){
			if (((Integer) a.getValue()).intValue() < ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Double){
			if (((Double) a.getValue()) < ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Float){
			if (((Float) a.getValue()) < ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof String){
			// Strings compare by UTF-16 code units, so "B" is less than "a" because 66 is below
			// 97.
			if (((String) a.getValue()).compareTo((String) b.getValue()) < 0){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Character){
			if (((Character) a.getValue()).compareTo(((Character) b.getValue())) < 0){
				return true;
			}else {
				return false;
			}	

	}
		// Values of any other class, such as Long or Boolean, fall through to false.
		return false; 			//Achtung sollte ein falsches objekt sein genauer schauen
	}
	/**
	 * Same dispatch as less using >, so Float 1.5 against Integer 1 gives true.
	 */
	public boolean greater(Argument a, Argument b) {
		if(!(a.isUnified() & b.isUnified())){
			return false;
		}else if (a.getValue() instanceof Integer){
			if (((Integer) a.getValue()).intValue() > ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Double){
			if (((Double) a.getValue()) > ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Float){
			if (((Float) a.getValue()) > ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof String){
			if (((String) a.getValue()).compareTo((String) b.getValue()) > 0){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Character){
			if (((Character) a.getValue()).compareTo(((Character) b.getValue())) > 0){
				return true;
			}else {
				return false;
			}	

	}
		return false; 			//Achtung sollte ein falsches objekt sein genauer schauen
	}
	/**
	 * Integer 3 against Double 3.0 gives true here because both become 3.0, even though equal on
	 * the same pair is false.
	 */
	public boolean lessOrEqual(Argument a, Argument b) {
		if(!(a.isUnified() & b.isUnified())){ 
			return false;
		}else if (a.getValue() instanceof Integer){
			if (((Integer) a.getValue()).intValue() <= ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Double){
			if (((Double) a.getValue()) <= ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Float){
			if (((Float) a.getValue()) <= ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof String){
			if (((String) a.getValue()).compareTo((String) b.getValue()) <= 0){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Character){
			if (((Character) a.getValue()).compareTo(((Character) b.getValue())) <= 0){
				return true;
			}else {
				return false;
			}	

	}
		return false; 			//Achtung sollte ein falsches objekt sein genauer schauen
	}
	/**
	 * Same structure as lessOrEqual using >=. Characters compare by their char code.
	 */
	public boolean greaterOrEqual(Argument a, Argument b) {
		if(!(a.isUnified() & b.isUnified())){
			return false;
		}else if (a.getValue() instanceof Integer){
			if (((Integer) a.getValue()).intValue() >= ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Double){
			if (((Double) a.getValue()) >= ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Float){ 
			if (((Float) a.getValue()) >= ((Number) b.getValue()).doubleValue()){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof String){
			if (((String) a.getValue()).compareTo((String) b.getValue()) >= 0){
				return true;
			}else {
				return false;
			}
		}else if (a.getValue() instanceof Character){
			if (((Character) a.getValue()).compareTo(((Character) b.getValue())) >= 0){
				return true;
			}else {
				return false;
			}	

	}
		return false; 			//Achtung sollte ein falsches objekt sein genauer schauen
	}
	/**
	 * Only Integer values qualify; Double 0.5 or an unbound argument gives false.
	 */
	public boolean greaterThanZero(Argument a){
		if(a.isUnified() && a.getValue() instanceof Integer){
			if(((Integer)a.getValue()).intValue()>0){
				return true;
			}else {
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * As with greaterThanZero, a non-Integer zero such as Double 0.0 gives false.
	 */
	public boolean equalZero(Argument a){
		if(a.isUnified() && a.getValue() instanceof Integer){
			if(((Integer)a.getValue()).intValue()==0){
				return true;
			}else {
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * Same Integer-only rule as the other zero tests.
	 */
	public boolean lessThanZero(Argument a){
		if(a.isUnified() && a.getValue() instanceof Integer){
			
			if(((Integer)a.getValue()).intValue()<0){
				
				return true;
			}else {
				return false;
			}
		} else {
			return false;
		}
	}


	public boolean removeFromList(Argument el, Argument lst, Argument newLst) {
		
		// The list is changed in place, not copied, so lst and newLst end up sharing one modified
		// list.
		ArrayList <Object> bscLst=(ArrayList <Object>) lst.getValue();
		
			// getValue returns Object, so remove(Object) is chosen even for Integer values. It
			// deletes the first equal element, not an index.
			bscLst.remove(el.getValue());
		
		
		newLst.setValue(bscLst);
		
		return true;
	}

	public boolean member(Argument list, Argument element) {
		// An empty list or an unbound element yields false. The search stops at the first element
		// that equals the element's value.
		if(list.getValue() instanceof List && element.isUnified()){
			ArrayList<Object> ls = (ArrayList<Object>) list.getValue();
			for (Object obj : ls) {
				if (element.getValue().equals(obj)) {
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
		
	}
	
	public boolean assign(Argument a, Argument b) {
		// Storing a deep copy means later changes to b's value do not reach a's. If copying fails,
		// b receives null.
		b.setValue(copy(a.getValue()));
		return true;
	}
	/**
	 * Creates a deep copy of the Object. This function used to wrap the Java serializeable
	 * functions to java objects.
	 * @param orig the Object that is copied
	 * @return the deep copyed Object
	 */
	public static Object  copy (Object orig)  {
		// Stays null when serialization fails, for example when the object graph holds something
		// that is not Serializable, since NotSerializableException is an IOException.
		Object obj = null ;
		try  {
				// Write the object  out  to a byte array
				ByteArrayOutputStream bos =  new  ByteArrayOutputStream();
				ObjectOutputStream out;
				
				out = new  ObjectOutputStream(bos) ;
				
				out.writeObject(orig);
				out.flush();
				// Closing before toByteArray makes sure the whole stream, header included, is in
				// the buffer.
				out.close();
				
				// Make an input stream from the byte array and read
				// a copy of the object back in.
				ObjectInputStream in = new  ObjectInputStream( 
				new  ByteArrayInputStream(bos.toByteArray()));
				obj = in.readObject();
			}  catch (IOException e)  {
							e.printStackTrace();
			}  catch (ClassNotFoundException cnfe)  {
							cnfe.printStackTrace();
			}
		return obj ;
	}

	public boolean makeEmptyList(Argument list) {
		// Replaces any earlier value with a new, unshared list.
		list.setValue(new ArrayList<Object>());
		return true;
	}

	public boolean joinLists(Argument list1, Argument list2, Argument list3) {
		// Both inputs are copied so list3 shares no element objects with them. The order is list1
		// then list2: [a,b] and [c] give [a,b,c].
		ArrayList <String> arraylst1 = (ArrayList <String>)copy(list1.getValue());
		ArrayList <String> arraylst2 = (ArrayList <String>)copy(list2.getValue());
		ArrayList <String> newarraylst = new ArrayList();
		newarraylst.addAll(arraylst1);
		newarraylst.addAll(arraylst2);
		list3.setValue(newarraylst);
		return true;
	}

	public boolean debugVar(Argument msg, Argument var) {
		// The message and the variable's name=value go on separate lines, shown with the
		// error-message icon.
		JOptionPane.showMessageDialog(null, msg.getValue()+"\n"+var.getName()+"="+var.getValue(),"DEBUG",JOptionPane.ERROR_MESSAGE);
		return true;
	}
	
	public boolean debugVar(Argument var) {
		JOptionPane.showMessageDialog(null, var.getName()+"="+var.getValue(),"DEBUG",JOptionPane.ERROR_MESSAGE);
		return true;
	}

	public boolean appendToList(Argument Head, Argument Tail, Argument NewLst) {
		// Head goes at the end of a copy of Tail, and Tail itself is left unchanged: Tail [x,y]
		// with Head z gives [x,y,z]. Head's value is cast to String.
		ArrayList <String> arraylstT = (ArrayList <String>)copy(Tail.getValue());
		arraylstT.add((String)Head.getValue());
		NewLst.setValue(arraylstT);
		return true;
	}

	public boolean printout(Argument arg) {
		// The prefix makes interpreter output easy to spot on standard output.
		System.out.println("PRINTOUT:"+arg.getValue());
		return true;
	}

	public boolean accept(Argument msg) {
		// The confirm dialog offers Yes, No and Cancel. OK_OPTION has the same value as
		// YES_OPTION, so only Yes returns true; No, Cancel or closing returns false.
		int res = JOptionPane.showConfirmDialog(null,msg.getValue());
		if(res==JOptionPane.OK_OPTION){
			return true;
		}else{
			return false;
		}
	}

}
