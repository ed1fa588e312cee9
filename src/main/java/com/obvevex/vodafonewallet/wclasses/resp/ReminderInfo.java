/*
 * Maps a reminder record between a ksoap SoapObject and four typed public fields. The SoapObject
 * constructor looks up each property by its exact key, parses SOAP text with the matching parse
 * method or takes an already-typed value as is, and leaves any absent or null property at its Java
 * default. getProperty, getPropertyInfo and setProperty share one index scheme: 0 remindDuration,
 * 1 reminderTextTr, 2 reminderTextEn, 3 isSet, bounded by getPropertyCount at 4. The three
 * switches must stay in step, or a value gets paired with the wrong name and type.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ReminderInfo implements KvmSerializable {

    public boolean isSet;
    public int remindDuration;
    public String reminderTextEn;
    public String reminderTextTr;

    /**
     * Leaves every field at its default: false, 0 and two nulls.
     */
    public ReminderInfo() {}

    public ReminderInfo(SoapObject t)
    {
        // A null source gives the same defaults as the no-argument constructor.
        if (t == null)
            return;
        if (t.hasProperty("remindDuration"))
        {
           
            Object obj = t.getProperty("remindDuration");
            // The exact-class test does not match SoapPrimitive subclasses. Text such as "30"
            // parses to 30, and non-numeric text makes parseInt throw NumberFormatException out of
            // the constructor.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                this.remindDuration = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                // Casting an Object to int unboxes through Integer, so this branch suits an
                // Integer value.
                this.remindDuration = (int)obj;
            }
        }
        if (t.hasProperty("reminderTextTr"))
        {
           
            Object obj = t.getProperty("reminderTextTr");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                this.reminderTextTr = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                this.reminderTextTr = (String)obj;
            }
        }
        if (t.hasProperty("reminderTextEn"))
        {
           
            Object obj = t.getProperty("reminderTextEn");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                this.reminderTextEn = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                this.reminderTextEn = (String)obj;
            }
        }
        if (t.hasProperty("isSet"))
        {
           
            Object obj = t.getProperty("isSet");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                // parseBoolean is true only for "true" in any letter case, so "True" sets true
                // while "1" or "yes" set false.
                this.isSet = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                this.isSet = (boolean)obj;
            }
        }
        
    }

    @Override
    public Object getProperty(int arg0) {
      
       
        // Indices outside 0 to 3 fall through to the null below.
        switch(arg0)
        {
        case 0:
            return remindDuration;
        case 1:
            return reminderTextTr;
        case 2:
            return reminderTextEn;
        case 3:
            return isSet;
        } 
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
    	// Each name and type here must describe the value getProperty returns at the same index.
    	// An unknown index leaves info unchanged.
    	switch(index)
    {
    case 0:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "remindDuration";
            break;
    case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "reminderTextTr";
            break;
    case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "reminderTextEn";
            break;
    case 3:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "isSet";
            break;
   

    default:break;
    }
    }

    @Override
    public void setProperty(int arg0, Object arg1) { 
        // Values arrive typed as getPropertyInfo declares them. A null value leaves the field at
        // its default, as in the SoapObject constructor.
        if (arg1 == null)
            return;
        switch(arg0)
        {
        case 0:
            // These casts unbox, so a value of another type, such as the String "30" at index 0,
            // throws ClassCastException.
            remindDuration = (Integer) arg1;
            break;
        case 1:
            reminderTextTr = (String) arg1;
            break;
        case 2:
            reminderTextEn = (String) arg1;
            break;
        case 3:
            isSet = (Boolean) arg1;
            break;
        }
    }

}
