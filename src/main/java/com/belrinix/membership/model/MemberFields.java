/*
 * Wraps the fields of one member form, turning them into a request map and checking them before
 * submit. Both steps read each field's FieldType, so setType() must already have run on every
 * field.
 */
package com.belrinix.membership.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberFields {
    public ArrayList<Fields> items;
    public boolean passwordTooShort = false;
    public MemberFields(ArrayList<Fields> items){
        this.items = items;
    }

    public boolean missingField = false;
    /**
     * Keys are field names, so a later field with the same name replaces an earlier one;
     * multi-select fields map to their live selection list, and the rest map to getValue(), which
     * is "" for null.
     */
    public Map<String,Object> getRequestParamString(){
        Map <String,Object> map = new HashMap <>();
        for (int i = 0; i < items.size() ; i++) {
            Fields field = items.get(i);
            if(field.getFieldType() == Fields.FieldType.MULTI_SELECT){
                map.put(field.getName(),field.getSelectedItems());
            }else {
                map.put(field.getName(),field.getValue());
            }
        }
        return map;
    }
    /**
     * Every password field is length-checked, required or not, before the required check. Stops at
     * the first failure. passwordTooShort is only ever set true here; missingField is set anew on each check.
     */
    public boolean hasValidated(){
        missingField = false;
        // Stays true when items is empty, so an empty form validates.
        boolean isValid = true;
        for (int i = 0; i < items.size() ; i++) {
            Fields field = items.get(i);
            // e.g. a seven-character password returns false here even when the field is optional.
            if (field.getFieldType() == Fields.FieldType.PASSWORD && field.getValue().length() < 8){
                passwordTooShort = true;
                return false;
            }
            if (!field.isRequired()){
                continue;
            }
            // The inner test repeats the outer one, so a required field with a non-empty options
            // list always passes; only fields without options need a non-empty getValue().
            if (field.getValues() != null && field.getValues().size() > 0){
                if (field.getValues().size() > 0){
                    isValid = true;
                }else {
                    isValid = false;
                }
            }else {
                if(!field.getValue().isEmpty()){
                    isValid = true;
                }else {
                    isValid = false;
                }
            }

            if (!isValid){
                missingField = true;
                break;
            }
        }

        return isValid;
    }
}
