/*
 * Holds one form field read from JSON through Gson annotations: its label, raw type string,
 * current value and option list. setType() must run after deserialization, because it turns the
 * raw type into a FieldType, moves any preset value into selectedOptions for select fields and may
 * prefill an email. UI code then reads options, toggles selections and reads the value back as
 * text, and MemberFields gathers the fields into request parameters.
 */
package com.belrinix.membership.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.belrinix.membership.PuttiMember;

import java.util.ArrayList;

public class Fields {
    public enum FieldType {
        EMAIL, TEXT, PASSWORD, SINGLE_SELECT, MULTI_SELECT, DATE
    }

    @SerializedName("label")
    private String label;
    @SerializedName("required")
    private boolean required;
    @SerializedName("type")
    private String type;
    /**
     * Kept as Object because a multi-select value may arrive as a JSON array, which Gson stores as
     * an ArrayList.
     */
    @SerializedName("value")
    private Object value;
    @SerializedName("name")
    private String name;
    @SerializedName("values")
    private ArrayList<String> values = new ArrayList<>();
    /**
     * Null until setType() or setFieldType() runs, and every type-dependent method reads it.
     */
    private FieldType fieldType;

    public ArrayList<String> selectedOptions = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    /**
     * Checks run in this order, so a field named email becomes EMAIL only if its type is not
     * single-select, multi-select or password, and the name wins over type date; e.g. name email
     * with type date gives EMAIL.
     */
    public void setType() {
        if (type.equals("single-select")) {

            fieldType = FieldType.SINGLE_SELECT;
            if (value!= null){
                selectedOptions = new ArrayList<>();
                selectedOptions.add(value.toString());
            }

        } else if (type.equals("multi-select")) {
            fieldType = FieldType.MULTI_SELECT;
            if (value!= null) {
                if (value instanceof  ArrayList){
                    // addAll keeps any earlier entries; value is cleared below, so a second call
                    // cannot add the same entries again.
                    selectedOptions.addAll((ArrayList<String>) value);
                }else {
                    selectedOptions.add(value.toString());
                }

                value = null;
            }
        } else if (type.equals("password")) {
            fieldType = FieldType.PASSWORD;
        } else if (name.equals("email")){
            fieldType = FieldType.EMAIL;
        }else if (type.equals("date")){
            fieldType = FieldType.DATE;
        }else {
            fieldType = FieldType.TEXT;
        }
        // Prefill an empty email field for a new member with the known address
        if (fieldType == FieldType.EMAIL && getValue().isEmpty() && !PuttiMember.isExists){
            if (!TextUtils.isEmpty(PuttiMember.memberEmail)){
                setValue(PuttiMember.memberEmail);
            }
        }
    }

    /**
     * Also true before setType() runs, since a null fieldType is not DATE.
     */
    public boolean getIsEditable(){
        return fieldType != FieldType.DATE;
    }
    public void setLabel(String label) {
        this.label = label;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getValue() {
        return value != null ? value.toString() : "";
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Returns the values list itself when it has entries, so changes made by the caller reach this
     * field; otherwise a new list holding the value text, or an empty list.
     */
    public ArrayList<String> getOptions() {
        ArrayList<String> options;
        if (values.size() > 0) {
            options = values;
        } else {
            options = new ArrayList();
            if(value!=null){
                options.add(value.toString());
            }

        }
        return options;
    }

    /**
     * Multi-select toggles membership, e.g. [a] then b gives [a, b], then a gives [b]; other types
     * overwrite value and leave selectedOptions unchanged.
     */
    public void toggleSelectedOption(String strSelected) {
        if (fieldType == FieldType.MULTI_SELECT) {
            if (selectedOptions.contains(strSelected)) {
                selectedOptions.remove(strSelected);
            } else {
                selectedOptions.add(strSelected);
            }
        } else {
            value = strSelected;
        }
    }

    /**
     * Multi-select joins selections with a comma and a space, e.g. [Red, Blue] gives "Red, Blue";
     * an empty selection or a null value gives an empty string.
     */
    public String valueAsString() {
        String result = "";
        if (fieldType == FieldType.MULTI_SELECT) {
            for (int i = 0; i < selectedOptions.size(); i++) {
                if (i > 0) {
                    result += ", ";
                }
                result += selectedOptions.get(i);
            }
        } else {
            if (value != null) {
                result = value.toString();
            }
        }
        return result;
    }

    public ArrayList<String> getSelectItems() {
        return selectedOptions;
    }

    /**
     * Same live list as getSelectItems(), typed as Object for the request map.
     */
    public Object getSelectedItems(){
        return selectedOptions;
    }
}
