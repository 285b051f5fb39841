/*
 * Describes one registration form field: groupId and fieldName identify it, and the two flags tell
 * whether it appears on registration and must be filled in.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registration form field: group, name, visibility and whether it is mandatory.
 */
public class SignUpUserConfigList {

    @Expose
    @SerializedName("groupId")
    private String groupId;
    @Expose
    @SerializedName("fieldName")
    private String fieldName;
    /**
     * Primitive booleans default to false, so a field whose entry lacks these keys counts as
     * hidden and optional.
     */
    @Expose
    @SerializedName("userRegVisibilty")
    private boolean userRegVisibilty;
    @Expose
    @SerializedName("mandatory")
    private boolean mandatory;

    public String getGroupId() {
        return groupId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isUserRegVisibilty() {
        return userRegVisibilty;
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
